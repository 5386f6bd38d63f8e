package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cynevio.cia5s.activity.LoginActivity;
import com.cynevio.cia5s.dto.request.RegisterUser;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * What the tests share: the stand-in backend on the app's base URL, waiting for the app's network
 * callbacks, and logging in through LoginActivity.
 */
public final class Host {
    public static final String ADMIN = "admin@cia5s.test", ADMIN_PASSWORD = "admin123";
    public static final String KONSULTAN = "konsultan@cia5s.test", KONSULTAN_PASSWORD = "konsultan123";
    private static boolean started;

    private Host() {
    }

    /** Starts the stand-in once per JVM; one already running on the port serves as well. */
    public static synchronized void backend() {
        if (started) return;
        try {
            new BackendServer(8085).start();
        } catch (BindException alreadyRunning) {
            // started by hand with the README's command
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        started = true;
    }

    /** Runs the main looper until the condition holds, as network answers come back. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The activity this one started last, waiting for it. */
    public static Intent next(Activity from) {
        waitFor("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Types the account into LoginActivity and presses Login; returns the screen it routes to. */
    public static Intent login(String email, String password) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_text_login_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        Intent next = next(login);
        assertEquals(true, login.isFinishing());
        return next;
    }

    /** As the logged-in ADMIN or KONSULTAN: a new company with a name not used before. */
    public static Perusahaan company(String prefix) throws IOException {
        Perusahaan p = new Perusahaan();
        p.setNama(prefix + " " + System.nanoTime());
        assertEquals(200, api().simpanPerusahaan(p).execute().body().getStatus());
        for (Perusahaan each : api().ambilListPerusahaan().execute().body().getContent()) {
            if (each.getNama().equals(p.getNama())) return each;
        }
        throw new AssertionError("company not saved");
    }

    /** As the logged-in ADMIN or KONSULTAN: registers a user of the company; returns the email. */
    public static String user(Perusahaan company, String role, String password) throws IOException {
        RegisterUser r = new RegisterUser();
        r.setEmail(role.toLowerCase() + System.nanoTime() + "@cia5s.test");
        r.setPassword(password);
        r.setUlangiPassword(password);
        r.setPerusahaan(company.getId());
        r.setRole(role);
        assertEquals(200, api().simpanUser(r).execute().code());
        return r.getEmail();
    }

    /** The app's own API client with the token that LoginActivity stored. */
    public static ApiService api() {
        return ServiceGenerator.createService(ApiService.class, org.robolectric.RuntimeEnvironment.getApplication());
    }
}
