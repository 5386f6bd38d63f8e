/*
 * Exercises PerusahaanActivity's area list for one company: the first load with names and zero
 * points, paging through 25 areas, adding an area by picking a photo and saving it through
 * UploadPhotoAreaActivity, and a long-press delete offered to KONSULTAN but not to AUDITOR.
 * companyWithAreas creates the fixtures as KONSULTAN. open sets controller and rows to the newest
 * screen, and the helpers below always read that screen.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevio.cia5s.activity.LoginActivity;
import com.cynevio.cia5s.activity.PerusahaanActivity;
import com.cynevio.cia5s.activity.UploadPhotoAreaActivity;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.fxn.pix.Pix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 8 to 10: a company's areas, paged; adding an area with its photo; deleting an area. */
public class AreaJobsTest extends HostedTest {

    /**
     * Set by companyWithAreas and read by open and the assertions.
     */
    private Perusahaan company;
    /**
     * Kept so tests can pause and resume the screen around activity results.
     */
    private ActivityController<PerusahaanActivity> controller;
    private RecyclerView rows;

    /** As KONSULTAN: a new company with the given areas. */
    private List<String> companyWithAreas(int count) throws IOException {
        // For a count of 3, creates "Area 1", "Area 2" and "Area 3" in that order and returns
        // those names.
        Host.login(Host.KONSULTAN, Host.KONSULTAN_PASSWORD);
        company = Host.company("PT Area");
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Host.area(company, "Area " + i);
            names.add("Area " + i);
        }
        return names;
    }

    private PerusahaanActivity open() {
        // Each call builds a new screen and replaces controller and rows, so later waits look at
        // it.
        controller = Robolectric.buildActivity(PerusahaanActivity.class,
                new Intent().putExtras(AccountJobsTest.bundle(company))).setup();
        rows = controller.get().findViewById(R.id.rv_area_perusahaan);
        return controller.get();
    }

    private List<String> shownNames() {
        return Host.texts(rows, R.id.nama_area_perusahaan);
    }

    private void waitForList(List<String> expected) {
        // Needs the names in the same order and no dialog showing.
        Host.waitFor("the areas " + expected, () -> shownNames().equals(expected) && !Host.dialogShowing());
    }

    @Test
    public void showsCompanyAndFirstPageOfAreasAndSends401ToLogin() throws Exception {
        List<String> names = companyWithAreas(3);
        PerusahaanActivity screen = open();
        waitForList(names);
        assertEquals(company.getNama(), ((TextView) screen.findViewById(R.id.nama_perusahaan)).getText().toString());
        // Three new areas each show "Total Point : 0.0".
        assertEquals(Arrays.asList("Total Point : 0.0", "Total Point : 0.0", "Total Point : 0.0"),
                Host.texts(rows, R.id.des_area_perusahaan));

        // With the token "logout", the next screen is refused and goes to LoginActivity, finishing
        // itself.
        new SharedPrefsMgr(screen).setToken("logout");
        PerusahaanActivity refused = open();
        assertEquals(LoginActivity.class.getName(), Host.next(refused).getComponent().getClassName());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void scrollingLoadsEveryPageOnceAfterTheSecond() throws Exception {
        List<String> names = companyWithAreas(25);
        open();
        // Each layout with the end in sight asks for one more page; past the last they are empty.
        Host.waitFor("all 25 areas", () -> shownNames().size() >= 25);
        List<String> shown = shownNames();
        // Exactly 25 rows means no page was added twice; comparing sets ignores the order the
        // pages arrived in.
        assertEquals(25, shown.size());
        assertEquals(new HashSet<>(names), new HashSet<>(shown));
    }

    @Test
    public void addAreaPicksPhotoAsksNameUploadsAndShowsItOnce() throws Exception {
        List<String> names = companyWithAreas(1);
        PerusahaanActivity screen = open();
        waitForList(names);

        screen.findViewById(R.id.fab_tambah_area).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The photo picker is started with request code 200.
        assertEquals(200, pick.requestCode);
        String picture = Host.picture();
        // Paused around the result, as an activity is while another screen covers it, so the
        // result is delivered before it resumes.
        controller.pause();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, new ArrayList<>(Arrays.asList(picture))));
        controller.resume();
        IntentForResult toUpload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UploadPhotoAreaActivity.class.getName(), toUpload.intent.getComponent().getClassName());
        assertEquals(company.getId(), toUpload.intent.getStringExtra("perusahaan"));

        controller.pause();
        UploadPhotoAreaActivity upload = Host.open(UploadPhotoAreaActivity.class, toUpload.intent);
        upload.findViewById(R.id.btn_simpan_area).performClick();
        // Saving with an empty name shows the toast, and the server listing for the company still
        // has one area.
        assertEquals("Isi nama area", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Host.api().ambilAreaPerusahaan(company.getId(), 1).execute().body().getContent().size());

        ((EditText) upload.findViewById(R.id.txt_nama_area)).setText("Gudang Baru");
        upload.findViewById(R.id.btn_simpan_area).performClick();
        Host.uploadAndSave(upload);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // The upload's result intent goes back to the list screen, which must then show the new
        // name once, after the first area.
        shadowOf(screen).receiveResult(toUpload.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        controller.resume();
        names.add("Gudang Baru");
        waitForList(names);

        // The new area is the second entry of the listing from ambilAreaPerusahaan with 1.
        Area saved = Host.api().ambilAreaPerusahaan(company.getId(), 1).execute().body().getContent().get(1);
        // Its photo URL must differ from images/none.png, and the bytes served at it must equal
        // the picked file's bytes.
        assertNotEquals("http://localhost:8085/images/none.png", saved.getPhoto());
        try (InputStream served = new URL(saved.getPhoto()).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(picture)), served.readAllBytes()));
        }
    }

    @Test
    public void longPressDeletesForKonsultanOnly() throws Exception {
        List<String> names = companyWithAreas(2);
        String auditor = Host.user(company, "AUDITOR", "audit123");
        open();
        waitForList(names);

        // As KONSULTAN, a long press on the first row asks "Hapus ?"; confirming leaves only "Area
        // 2" and shows the success toast.
        rows.getChildAt(0).performLongClick();
        assertEquals("Hapus ?", Host.dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForList(names.subList(1, 2));
        assertEquals("Berhasil menghapus area", ShadowToast.getTextOfLatestToast());

        Host.login(auditor, "audit123");
        open();
        waitForList(names.subList(1, 2));
        rows.getChildAt(0).performLongClick();
        // As AUDITOR, the same long press opens no dialog, so there is no title.
        assertEquals(null, Host.dialogTitle());
    }
}
