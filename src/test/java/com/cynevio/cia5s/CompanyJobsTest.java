/*
 * Drives the company list on MainActivity and compares what its RecyclerView shows with what the
 * API returns for the same login. Each test starts with openList. It logs in as ADMIN, may save a
 * uniquely named company through the API, opens the screen, and waits until the shown names match
 * the server's names in order. The main and rows fields are set there and read by every helper, so
 * openList must run before shownNames, waitForList or addDialog. Adding goes through the floating
 * button's dialog, and deleting goes through a row's long press.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynevio.cia5s.activity.MainActivity;
import com.cynevio.cia5s.activity.PerusahaanActivity;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 7: the company list, adding and deleting a company. */
public class CompanyJobsTest extends HostedTest {

    /**
     * Set by openList; the helpers read the screen and its company list from these fields.
     */
    private MainActivity main;
    private RecyclerView rows;

    /** Logs in as ADMIN, adds a company when a name is given, opens the list and waits for it. */
    private Perusahaan openList(String newCompany) throws IOException {
        // The returned intent is the screen LoginActivity routes ADMIN to, so MainActivity starts
        // as it would after a real login.
        Intent home = Host.login(Host.ADMIN, Host.ADMIN_PASSWORD);
        // The company is saved before the screen opens, so the first load already includes it;
        // Host.company appends a nanoTime suffix to the prefix.
        Perusahaan company = newCompany == null ? null : Host.company(newCompany);
        main = Host.open(MainActivity.class, home);
        rows = main.findViewById(R.id.rcv_perusahaan);
        // The expected list comes from the server, which allows for companies left by earlier
        // tests.
        waitForList(serverNames());
        return company;
    }

    private static List<String> serverNames() throws IOException {
        List<String> names = new ArrayList<>();
        // Reads the full list straight from the API with the current login, independent of what
        // the screen has loaded.
        for (Perusahaan p : Host.api().ambilListPerusahaan().execute().body().getContent()) names.add(p.getNama());
        return names;
    }

    private List<String> shownNames() {
        return Host.texts(rows, R.id.cv_nama_perusahaan);
    }

    private void waitForList(List<String> expected) {
        // Equality covers order as well as content. The dialog check makes the wait last until the
        // loading dialog has closed, not just until the rows appear.
        Host.waitFor("the list " + expected, () -> shownNames().equals(expected) && !Host.dialogShowing());
    }

    private AlertDialog addDialog(String name) {
        // The floating button opens the add dialog, which is then the latest dialog Robolectric
        // has recorded.
        main.findViewById(R.id.fab_perusahaan).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ADD", Host.dialogTitle());
        ((EditText) dialog.findViewById(R.id.form_nama_perusahaan)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void listShowsEveryCompanyInItsTabAndRowsSubscribeTheirTopics() throws Exception {
        // Saves a company first so that a row with a known id exists to click and to subscribe.
        Perusahaan company = openList("PT Daftar");

        TabLayout tabs = main.findViewById(R.id.tabs);
        // The main screen has a single tab and a single page, both for companies, and the action
        // bar shows the app name.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Perusahaan", tabs.getTabAt(0).getText().toString());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
        // Polls Firebase's stored topic operation queue until an entry containing the new
        // company's id appears.
        Host.waitFor("the topic subscription", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!" + company.getId()));

        // shownNames has just laid out every row, so getChildAt lines up with the index found in
        // the shown names.
        int last = shownNames().indexOf(company.getNama());
        rows.getChildAt(last).performClick();
        // Clicking the row must start PerusahaanActivity, carrying the company's id and name as
        // the extras id and nama.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PerusahaanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(company.getId(), opened.getStringExtra("id"));
        assertEquals(company.getNama(), opened.getStringExtra("nama"));
    }

    @Test
    public void addSendsNothingWhenEmptyThenSavesAndReloads() throws Exception {
        openList(null);
        List<String> before = serverNames();

        // An empty name must not reach the server. There is no visible change to wait for, so a
        // short sleep lets any request arrive before the server list is compared.
        addDialog("");
        Thread.sleep(300);
        assertEquals(before, serverNames());

        // nanoTime keeps the name distinct from earlier runs in the same backend.
        String name = "PT Baru " + System.nanoTime();
        addDialog(name);
        // Each poll asserts that the loading dialog is still up until the new name is listed, so
        // the loader may only close after the reload.
        Host.waitFor("the reload under the loader", () -> {
            boolean listed = shownNames().contains(name);
            assertTrue("the loader closed before the reload", listed || Host.dialogShowing());
            return listed;
        });
        // The new company is expected last, after every name that was there before.
        before.add(name);
        waitForList(before);
    }

    @Test
    public void addOfATakenNameToastsEachErrorAndClosesTheLoader() throws Exception {
        Perusahaan taken = openList("PT Kembar");
        // Toasts from setup are cleared so that the count below covers only this save.
        ShadowToast.reset();
        addDialog(taken.getNama());
        Host.waitFor("the error toast", () -> ShadowToast.getLatestToast() != null && !Host.dialogShowing());
        assertEquals("Perusahaan " + taken.getNama() + " sudah ada", ShadowToast.getTextOfLatestToast());
        // Exactly one toast is expected for the duplicate name, after the loader has closed.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressAsksThenDeletesOrCancels() throws Exception {
        Perusahaan company = openList("PT Hapus");
        List<String> names = serverNames();

        // A long press on the company's row asks for confirmation, with the company's name as the
        // message.
        rows.getChildAt(names.indexOf(company.getNama())).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hapus ?", Host.dialogTitle());
        assertEquals(company.getNama(), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling closes the dialog and leaves the server list as it was.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor("the dialog to close", () -> !ask.isShowing());
        assertEquals(names, serverNames());

        // A second long press, then confirming, must drop the row, show the success toast and
        // leave the server list without the name.
        rows.getChildAt(names.indexOf(company.getNama())).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        names.remove(company.getNama());
        waitForList(names);
        assertEquals("Berhasil menghapus perusahaan", ShadowToast.getTextOfLatestToast());
        assertEquals(names, serverNames());
    }

    @Test
    public void refusedDeleteSaveAndListCloseTheLoaderAndSaySo() throws Exception {
        Perusahaan gone = openList("PT Sudah Hilang");
        List<String> names = serverNames();
        // Deletes the company through the API while the screen still shows its row, so the
        // screen's own delete is expected to fail.
        assertEquals(200, Host.api().hapusPerusahaan(gone.getId()).execute().code());
        rows.getChildAt(names.indexOf(gone.getNama())).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list still reloads without the company, and the failure toast shows.
        names.remove(gone.getNama());
        waitForList(names);
        assertEquals("Gagal menghapus perusahaan", ShadowToast.getTextOfLatestToast());

        // Overwrites the stored token with "logout". The save that follows is then expected to end
        // with the loader closed and the generic error toast.
        new SharedPrefsMgr(main).setToken("logout");
        ShadowToast.reset();
        addDialog("PT Sesi Habis");
        Host.waitFor("the refused save", () -> !Host.dialogShowing());
        assertEquals("Telah terjadi kesalahan", ShadowToast.getTextOfLatestToast());

        // A fresh MainActivity loads its list under the same stored token; the test only requires
        // its loader to close.
        Host.open(MainActivity.class, new Intent());
        Host.waitFor("the refused list", () -> !Host.dialogShowing());
    }
}
