/*
 * Robolectric tests for adding users to a company, driven through the shared Host helpers. Each
 * test first runs openUsers, which logs in as the admin, opens the company screen of Host's PT
 * User company and follows its add-user menu item to the user screen. fill types the form, picks a
 * role by spinner position and taps save, one submit per call.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevio.cia5s.activity.PerusahaanActivity;
import com.cynevio.cia5s.activity.UserActivity;
import com.cynevio.cia5s.dto.response.Perusahaan;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Job 17: a company's users, and registering one. */
public class UserJobsTest extends HostedTest {

    /**
     * Set by openUsers, which each test calls first.
     */
    private UserActivity screen;
    private Perusahaan company;

    private void openUsers() throws Exception {
        Host.login(Host.ADMIN, Host.ADMIN_PASSWORD);
        company = Host.company("PT User");
        PerusahaanActivity perusahaan = Host.open(PerusahaanActivity.class,
                new Intent().putExtras(AccountJobsTest.bundle(company)));
        Menu menu = ((Toolbar) perusahaan.findViewById(R.id.perusahaan_app_bar)).getMenu();
        // The add_user item is not there at once, so the click waits for it.
        Host.waitFor("the admin menu", () -> menu.findItem(R.id.add_user) != null);
        menu.performIdentifierAction(R.id.add_user, 0);
        // Robolectric records the started activity rather than launching it, so its intent, with
        // the company screen's extras, is taken here and opened through Host.
        Intent intent = shadowOf(perusahaan).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        screen = Host.open(UserActivity.class, intent);
    }

    private void fill(String email, String password, String repeat, int role) {
        ((EditText) screen.findViewById(R.id.txt_register_email)).setText(email);
        ((EditText) screen.findViewById(R.id.txt_register_password)).setText(password);
        ((EditText) screen.findViewById(R.id.txt_register_ulangi_password)).setText(repeat);
        ((Spinner) screen.findViewById(R.id.spinner_role)).setSelection(role);
        // Cleared first so the latest toast is this submit's own, and stays null until an
        // asynchronous answer arrives.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_simpan_user).performClick();
    }

    private RecyclerView users() {
        return screen.findViewById(R.id.rcv_list_user);
    }

    @Test
    public void registersAUserWithTheChosenRoleWhoCanThenLogIn() throws Exception {
        openUsers();
        // A new email on each run, so a rerun is not refused as already registered.
        String email = "baru" + System.nanoTime() + "@cia5s.test";
        fill(email, "rahasia1", "rahasia1", 1);
        // Equality with the one email assumes the company had no users before; the save answers
        // asynchronously, hence the wait.
        Host.waitFor("the new user in the list", () -> Host.texts(users(), R.id.email_user).equals(Collections.singletonList(email)));
        assertEquals(Collections.singletonList("AUDITOR"), Host.texts(users(), R.id.role_user));
        // Success clears the fields but keeps the form shown.
        assertEquals("", ((EditText) screen.findViewById(R.id.txt_register_email)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.txt_register_password)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_layout_form_add_user).getVisibility());

        // The new user lands on the screen of the company it was registered to.
        Intent home = Host.login(email, "rahasia1");
        assertEquals(PerusahaanActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(company.getId(), home.getStringExtra("id"));
    }

    @Test
    public void emptyOrUnequalFieldsSendNothingAndTakenEmailToastsTheServerError() throws Exception {
        openUsers();
        fill("", "rahasia1", "rahasia1", 0);
        assertEquals("Isi email dengan benar", ShadowToast.getTextOfLatestToast());
        fill("x@cia5s.test", "rahasia1", "lain", 0);
        assertEquals("Isi password dengan benar", ShadowToast.getTextOfLatestToast());
        // Matching empty passwords fail like a mismatch.
        fill("x@cia5s.test", "", "", 0);
        assertEquals("Isi password dengan benar", ShadowToast.getTextOfLatestToast());
        // Asked of the API directly: none of the rejected submits reached the server.
        assertEquals(0, Host.api().ambilDataUserByPerusahaan(company.getId()).execute().body().getContent().size());

        // A taken email is refused only by the server, after a round trip.
        fill(Host.KONSULTAN, "rahasia1", "rahasia1", 2);
        Host.waitFor("the server's error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Email sudah terdaftar", ShadowToast.getTextOfLatestToast());
        // On that refusal the form stays up with the typed email.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_layout_form_add_user).getVisibility());
        assertEquals(Host.KONSULTAN, ((EditText) screen.findViewById(R.id.txt_register_email)).getText().toString());
    }

    @Test
    public void upAndBackReturnToTheCompany() throws Exception {
        openUsers();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        // The first screen is finishing, so back is tried on a new one with the same intent.
        UserActivity again = Host.open(UserActivity.class, screen.getIntent());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList(company.getId(), company.getNama()),
                Arrays.asList(again.getIntent().getStringExtra("id"), again.getIntent().getStringExtra("nama")));
    }
}
