/*
 * Drives the account screens under Robolectric over real HTTP calls: where splash routes each
 * role, how login handles bad input, a wrong password and a failed info request, logout from three
 * screens, and changing a password. Each test first logs in through Host, because the token stored
 * then decides where splash sends the user. splashRoute replays a cold start by running the
 * splash, draining its permission request and moving the main looper past the delay.
 * changePasswordDialog fills and submits the menu's dialog.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cynevio.cia5s.activity.AreaActivity;
import com.cynevio.cia5s.activity.LoginActivity;
import com.cynevio.cia5s.activity.MainActivity;
import com.cynevio.cia5s.activity.PerusahaanActivity;
import com.cynevio.cia5s.activity.SplashActivity;
import com.cynevio.cia5s.activity.UserActivity;
import com.cynevio.cia5s.constraint.Role;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.SharedPrefsMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;

/** Jobs 1 to 4: start and route, log in, log out, change password. */
public class AccountJobsTest extends HostedTest {

    private static String screen(Intent intent) {
        // Expects an explicit component; an intent without one would throw here.
        return intent.getComponent().getClassName();
    }

    /** Splash: after its delay, my_info decides. */
    private static Intent splashRoute() {
        Host.forgetStarted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drained so that the next started activity read below is the route, not this request.
        shadowOf(splash).getNextStartedActivity(); // the permission request
        // Advances the paused main looper's clock by 8 seconds, which runs the splash's delayed
        // work without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return Host.next(splash);
    }

    @Test
    public void splashRoutesByRoleAndSubscribesOtherRolesToTheirCompany() throws Exception {
        Host.login(Host.KONSULTAN, Host.KONSULTAN_PASSWORD);
        assertEquals(MainActivity.class.getName(), screen(splashRoute()));

        Perusahaan company = Host.company("PT Rute");
        String leader = Host.user(company, "LEADER", "rahasia1");
        Host.login(leader, "rahasia1");
        // A LEADER of a company goes to PerusahaanActivity, with that company's id and nama as
        // extras.
        Intent route = splashRoute();
        assertEquals(PerusahaanActivity.class.getName(), screen(route));
        assertEquals(company.getId(), route.getStringExtra("id"));
        assertEquals(company.getNama(), route.getStringExtra("nama"));
        // Waits until the topic_operation_queue entry in the com.google.android.gms.appid
        // preferences contains "S!" followed by the company id.
        Host.waitFor("the topic subscription", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!" + company.getId()));
    }

    @Test
    public void loginRejectsBadInputAndWrongPasswordThenStoresTokenAndRoutes() {
        Host.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edit_text_login_email);
        EditText password = login.findViewById(R.id.edit_text_login_password);
        View button = login.findViewById(R.id.button_login);

        // A malformed email and an empty password mark both fields with errors and show the toast,
        // and the button stays enabled.
        email.setText("not an email");
        button.performClick();
        assertNotNull(email.getError());
        assertNotNull(password.getError());
        assertEquals("Isi data login anda dengan benar", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());

        email.setText(Host.ADMIN);
        password.setText("wrong");
        // Reset so the wait below sees only the toast from this click.
        ShadowToast.reset();
        button.performClick();
        // The email is valid now, so its error is gone.
        assertNull(email.getError());
        Host.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        // After a refusal the form card stays visible and the button enabled, so the user can try
        // again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.card_view_login_form).getVisibility());
        assertTrue(button.isEnabled());

        password.setText(Host.ADMIN_PASSWORD);
        button.performClick();
        assertEquals(MainActivity.class.getName(), screen(Host.next(login)));
        SharedPrefsMgr prefs = new SharedPrefsMgr(login);
        // The stored token is 36 characters long, and the session user keeps the role and email.
        assertEquals(36, prefs.getToken().length());
        assertEquals(Role.ADMIN, prefs.getSessionUser().getRole());
        assertEquals(Host.ADMIN, prefs.getSessionUser().getEmail());
        // No log line may contain the password.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) assertFalse(line.msg, line.msg.contains(Host.ADMIN_PASSWORD));
    }

    @Test
    public void loginWhoseInfoRequestFailsShowsTheFormAgain() throws Exception {
        Host.backend();
        OkHttpClient.Builder network = HostCia5s.get(ServiceGenerator.class, "httpClient");
        // Fails only requests whose path ends in /my_info, so the login call itself goes through
        // and only the follow-up info request breaks.
        network.addNetworkInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/my_info")) throw new IOException("network lost");
            return chain.proceed(chain.request());
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_login_email)).setText(Host.ADMIN);
        ((EditText) login.findViewById(R.id.edit_text_login_password)).setText(Host.ADMIN_PASSWORD);
        View button = login.findViewById(R.id.button_login);
        button.performClick();
        // Waits for the button to be visible and enabled again, which shows the form was restored
        // after the failure.
        Host.waitFor("the form again", () -> button.getVisibility() == View.VISIBLE && button.isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.card_view_login_form).getVisibility());
        assertEquals("Isi data login anda dengan benar", ShadowToast.getTextOfLatestToast());
        // Not finishing means login did not route anywhere.
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromEachMenuLeadsThroughSplashToLogin() {
        // Each opening copies this intent, so no screen shares extras with another.
        Intent perusahaan = new Intent().putExtra("id", "x").putExtra("nama", "PT X");
        Area area = new Area();
        area.setId("x");
        List<Supplier<Activity>> screens = Arrays.asList(
                () -> Host.open(PerusahaanActivity.class, new Intent(perusahaan)),
                () -> Host.open(AreaActivity.class, new Intent().putExtra("area", area)),
                () -> Host.open(UserActivity.class, new Intent(perusahaan)));
        for (Supplier<Activity> opening : screens) {
            // Logs in again each round, because the previous logout replaced the token.
            Host.login(Host.ADMIN, Host.ADMIN_PASSWORD);
            Activity screen = opening.get();
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
            // Logout stores the literal token "logout" rather than removing it; the splash that
            // follows then routes to LoginActivity.
            assertEquals("logout", new SharedPrefsMgr(screen).getToken());
            assertEquals(SplashActivity.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class.getName(), screen(splashRoute()));
        }
    }

    /**
     * Opens the dialog from the menu, fills both fields, resets toasts and taps the positive
     * button. Idling the looper then runs the work the click posted.
     */
    private static AlertDialog changePasswordDialog(Activity screen, String password, String repeat) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.change_password));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.ulangi_password)).setText(repeat);
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void changePasswordSendsOnlyEqualFieldsAndTheNewOneLogsIn() throws Exception {
        Host.login(Host.KONSULTAN, Host.KONSULTAN_PASSWORD);
        Perusahaan company = Host.company("PT Sandi");
        String akk = Host.user(company, "AKK", "lama1234");
        Host.login(akk, "lama1234");
        Activity screen = Host.open(PerusahaanActivity.class,
                new Intent().putExtras(bundle(company)));

        // An empty pair and a mismatched pair come first; after 300 ms and another idle there is
        // still no toast, so neither produced an answer.
        changePasswordDialog(screen, "", "");
        changePasswordDialog(screen, "baru1234", "lain1234");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        changePasswordDialog(screen, "baru1234", "baru1234");
        Host.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Password berhasil diganti", ShadowToast.getTextOfLatestToast());

        // A fresh login with the old password must be refused and leave the screen open, while the
        // new password routes the AKK user to PerusahaanActivity.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.edit_text_login_email)).setText(akk);
        ((EditText) old.findViewById(R.id.edit_text_login_password)).setText("lama1234");
        ShadowToast.reset();
        old.findViewById(R.id.button_login).performClick();
        Host.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(old.isFinishing());
        assertEquals(PerusahaanActivity.class.getName(), screen(Host.login(akk, "baru1234")));
    }

    /**
     * Builds the id and nama extras that PerusahaanActivity is opened with; AreaJobsTest reuses
     * it.
     */
    static Bundle bundle(Perusahaan company) {
        Bundle b = new Bundle();
        b.putString("id", company.getId());
        b.putString("nama", company.getNama());
        return b;
    }
}
