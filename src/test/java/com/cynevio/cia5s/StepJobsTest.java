/*
 * Exercises the area screen and its five step pages: detail fields, criteria rows with star
 * ratings, step photos and the printed area report. Each test begins with openArea. As KONSULTAN
 * it creates a company with one area through the API, then registers and logs in as a user of the
 * requested role and opens AreaActivity for that area. The company, area and screen fields it sets
 * are read by every helper. step moves to a page and waits for its two criteria. The rating
 * helpers read the stars from laid-out rows.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynevio.cia5s.activity.AreaActivity;
import com.cynevio.cia5s.activity.UploadDetailStepActivity;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.fragment.StepFragment;
import com.fxn.pix.Pix;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Jobs 11 to 16: area detail, step view, rating, step photos, the printed report. */
public class StepJobsTest extends HostedTest {

    /**
     * Set by openArea and read by the helpers and assertions; every test calls openArea first.
     */
    private Perusahaan company;
    private Area area;
    private AreaActivity screen;

    /** As KONSULTAN: a company with one area; then logs in as a user of the given role there. */
    private void openArea(String role) throws IOException {
        // Company and area are created as KONSULTAN, before switching to the role under test.
        Host.login(Host.KONSULTAN, Host.KONSULTAN_PASSWORD);
        company = Host.company("PT Step");
        Host.area(company, "Gudang");
        // The company has only this one area, so the first entry of page 1 is it, returned with
        // its server id.
        area = Host.api().ambilAreaPerusahaan(company.getId(), 1).execute().body().getContent().get(0);
        // Registers a user of the company with the role and password "rahasia1", then logs in as
        // that user, so later API calls and screens act with that role.
        Host.login(Host.user(company, role, "rahasia1"), "rahasia1");
        // AreaActivity takes the area object and the company's name as extras; the wait for five
        // tabs covers the steps loading.
        screen = Host.open(AreaActivity.class, new Intent().putExtra("area", area).putExtra("perusahaan", company.getNama()));
        Host.waitFor("the step tabs", () -> ((TabLayout) screen.findViewById(R.id.detail_tab_layout)).getTabCount() == 5);
    }

    /**
     * Moves the pager to the page, waits until its fragment has a view, then waits for both
     * criteria rows and for the loading dialog to close.
     */
    private View step(int index) {
        ViewPager pager = screen.findViewById(R.id.detail_view_pager);
        pager.setCurrentItem(index);
        Host.waitFor("the step page", () -> fragment(index).getView() != null);
        View page = fragment(index).getView();
        Host.waitFor("the criteria", () -> Host.texts(page.findViewById(R.id.list_kriteria), R.id.text_deskripsi).size() == 2
                && !Host.dialogShowing());
        return page;
    }

    /**
     * Asks the pager's adapter for the item at that index; the callers rely on getting back the
     * fragment already shown, since they read its view and fields.
     */
    private StepFragment fragment(int index) {
        ViewPager pager = screen.findViewById(R.id.detail_view_pager);
        return (StepFragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Host.texts is called only for its layout, so that the criteria rows exist as children before
     * a row is picked; the texts it returns are ignored.
     */
    private static LinearLayout stars(View page, int row) {
        RecyclerView criteria = page.findViewById(R.id.list_kriteria);
        Host.texts(criteria, R.id.text_deskripsi);
        return criteria.getChildAt(row).findViewById(R.id.panel_star);
    }

    /**
     * Counts the stars whose drawable was created from star_full; with a rating of 4, for example,
     * four of the five images count.
     */
    private static int filled(LinearLayout stars) {
        int full = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.star_full) full++;
        }
        return full;
    }

    @Test
    public void areaShowsItsDetailAndOneTabPerStepWithCriteriaAndPhotoGrid() throws Exception {
        // A LEADER sees the area's details and criteria but cannot rate.
        openArea("LEADER");
        assertEquals("Gudang", text(screen.getWindow().getDecorView(), R.id.nama_area));
        assertEquals(company.getNama(), text(screen.getWindow().getDecorView(), R.id.nama_perusahaan));
        // A new area starts with a total of 0.0.
        assertEquals("0.0", text(screen.getWindow().getDecorView(), R.id.txt_point_area));
        assertNotNull(((ImageView) screen.findViewById(R.id.banner_photo_area)).getDrawable());
        TabLayout tabs = screen.findViewById(R.id.detail_tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // One tab per step, in this fixed order.
        assertEquals(Arrays.asList("Seiri", "Seiton", "Seiso", "Seiketsu", "Shitsuke"), titles);

        // The second page, Seiton, has two criteria, five empty stars on the first row and a
        // three-column photo grid.
        View page = step(1);
        assertEquals("0.0", text(page, R.id.point_step));
        assertEquals(Arrays.asList("Setiap barang punya tempat dan label", "Barang mudah diambil dan dikembalikan"),
                Host.texts(page.findViewById(R.id.list_kriteria), R.id.text_deskripsi));
        assertEquals(5, stars(page, 0).getChildCount());
        assertEquals(0, filled(stars(page, 0)));
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) page.findViewById(R.id.rcv_detail_step)).getLayoutManager()).getSpanCount());

        // For a LEADER, tapping the stars opens no dialog.
        stars(page, 0).performClick();
        assertEquals(null, Host.dialogTitle());

        // Opened without its area, the screen says so and closes; no thread of the app crashes.
        List<Throwable> crashes = new ArrayList<>();
        // Catches uncaught exceptions from any thread while the screen opens without extras; the
        // sleep gives background threads time to fail before the default handler is cleared.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AreaActivity without = Host.open(AreaActivity.class, new Intent());
        assertEquals("Terjadi kesalahan", ShadowToast.getTextOfLatestToast());
        assertTrue(without.isFinishing());
        Thread.sleep(300);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(new ArrayList<>(), crashes);
    }

    private double areaTotal() {
        return Double.parseDouble(text(screen.getWindow().getDecorView(), R.id.txt_point_area));
    }

    /**
     * Opens the rating dialog from the row's stars. The dialog's bar must start at the number of
     * filled stars, and it is then set and confirmed.
     */
    private void rate(View page, int row, int bintang) {
        stars(page, row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Berikan point rating ke area ini", Host.dialogTitle());
        RatingBar bar = findRatingBar(dialog.getWindow().getDecorView());
        assertEquals(filled(stars(page, row)), (int) bar.getRating());
        bar.setRating(bintang);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches the view tree depth first and returns the first RatingBar, or null when there is
     * none.
     */
    private static RatingBar findRatingBar(View v) {
        if (v instanceof RatingBar) return (RatingBar) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RatingBar found = findRatingBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void auditorRatesCriteriaAndStepAndAreaTotalsFollowAfterASecondRating() throws Exception {
        // An AUDITOR can rate, and cancelling the dialog leaves the row unrated.
        openArea("AUDITOR");
        View seiri = step(0);
        stars(seiri, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor("the cancel", () -> !Host.dialogShowing());
        assertEquals(0, filled(stars(seiri, 0)));

        rate(seiri, 0, 4); // bobot 2 x 4
        Host.waitFor("the first rating", () -> filled(stars(seiri, 0)) == 4 && !Host.dialogShowing()
                && areaTotal() == 8.0);
        assertEquals("8.0", text(seiri, R.id.point_step));
        assertEquals("Point berhasil ditambahkan", ShadowToast.getTextOfLatestToast());

        View seiton = step(1);
        rate(seiton, 1, 3); // bobot 1 x 3
        Host.waitFor("the second rating", () -> filled(stars(seiton, 1)) == 3 && !Host.dialogShowing()
                && areaTotal() == 11.0);
        assertEquals("3.0", text(seiton, R.id.point_step));

        // Rating the same criterion again replaces the old value: Seiri drops to 2 × 1 = 2.0, and
        // the area to 2 + 3 = 5.0.
        rate(seiri, 0, 1);
        Host.waitFor("a new rating of the first", () -> filled(stars(seiri, 0)) == 1 && !Host.dialogShowing()
                && areaTotal() == 5.0);
        assertEquals("2.0", text(seiri, R.id.point_step));
    }

    @Test
    public void addStepPhotoAsksCaptionUploadsAndTheGridShowsItOnLongPress() throws Exception {
        // Adding a photo goes picker, then UploadDetailStepActivity, then the grid.
        openArea("LEADER");
        View page = step(0);
        StepFragment fragment = fragment(0);
        page.findViewById(R.id.fab_add_detail).performClick();
        // The add button starts the picker for a result. Answering it with one picture path under
        // Pix.IMAGE_RESULTS makes the screen start the upload screen.
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        String picture = Host.picture();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, new ArrayList<>(Arrays.asList(picture))));
        IntentForResult toUpload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UploadDetailStepActivity.class.getName(), toUpload.intent.getComponent().getClassName());

        UploadDetailStepActivity upload = Host.open(UploadDetailStepActivity.class, toUpload.intent);
        // Saving with no caption shows "Isi keterangan". Running the scheduled jobs and then
        // checking the first step's details on the server confirms that nothing was uploaded or
        // saved.
        upload.findViewById(R.id.btn_simpan_detail).performClick();
        assertEquals("Isi keterangan", ShadowToast.getTextOfLatestToast());
        Host.runScheduledJobs();
        // The first step listed for the area is Seiri, the page at index 0.
        String seiri = Host.api().ambilDataStepByArea(area.getId()).execute().body().getContent().get(0).getId();
        assertEquals(0, Host.api().ambilDetailBerdasarkanStep(seiri).execute().body().getContent().size());

        ((EditText) upload.findViewById(R.id.txt_keteragan)).setText("Rak rapi");
        upload.findViewById(R.id.btn_simpan_detail).performClick();
        // With a caption set, the upload runs and the upload screen closes with RESULT_OK; that
        // result is fed back to the area screen as the system would.
        Host.uploadAndSave(upload);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        shadowOf(screen).receiveResult(toUpload.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        RecyclerView grid = fragment.getView().findViewById(R.id.rcv_detail_step);
        // The grid is measured and laid out on every poll, because its children appear only after
        // layout.
        Host.waitFor("the photo in the grid", () -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 2000);
            return grid.getChildCount() == 1 && !Host.dialogShowing();
        });

        // A long press on the photo shows a dialog with its caption and image; the caption is
        // waited for, as it may arrive after the dialog opens.
        grid.getChildAt(0).performLongClick();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.waitFor("the caption", () -> "Rak rapi".equals(text(shown.getWindow().getDecorView(), R.id.keterangan_detail)));
        assertNotNull(shown.findViewById(R.id.img_detail));
    }

    /** The phone's WebView engine, which renders a loaded page into a print document. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        /**
         * Layout finishes at once with a document named as requested and marked changed, and
         * writing reports the requested pages done without writing any bytes.
         */
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes now, CancellationSignal cancel,
                                     LayoutResultCallback callback, Bundle extras) {
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel,
                                    WriteResultCallback callback) {
                    callback.onWriteFinished(pages);
                }
            };
        }
    }

    /**
     * Uses RenderingWebView so the WebView can yield a print adapter, then checks the report that
     * is loaded and the job sent to the print manager.
     */
    @Test
    @Config(shadows = RenderingWebView.class)
    public void printLoadsTheAreaReportAndHandsItToThePrintManager() throws Exception {
        openArea("LEADER");
        View page = step(0);
        page.findViewById(R.id.fab_print).performClick();
        // The fragment keeps its WebView in the private field webView, read here by reflection.
        Field field = StepFragment.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(fragment(0));
        String url = shadowOf(web).getLastLoadedUrl();
        // The page loaded is the backend's area report for this area's id. Fetching it directly
        // shows the area's name, its first step and a total.
        assertEquals("http://localhost:8085/area?id=" + area.getId(), url);
        try (Scanner report = new Scanner(new URL(url).openStream(), "UTF-8")) {
            String html = report.useDelimiter("\\A").next();
            assertTrue(html.contains("<h1>Gudang</h1>") && html.contains("Seiri") && html.contains("Total Point"));
        }
        // The phone's print spooler, recording the jobs handed to it.
        List<String> jobs = new ArrayList<>();
        // Proxies IPrintManager and records the job name passed to print. Methods returning Bundle
        // get an empty one; every other method returns null.
        IPrintManager spooler = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) jobs.add((String) args[0]);
                    return method.getReturnType() == Bundle.class ? new Bundle() : null;
                });
        ((ShadowContextImpl) Shadow.extract(screen.getBaseContext())).setSystemService(Context.PRINT_SERVICE,
                new PrintManager(screen, spooler, 0, 0));

        // Finishing the page load hands a job named after the app to the print manager, and the
        // fragment then clears its webView field.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(Arrays.asList(screen.getString(R.string.app_name) + " Document"), jobs);
        assertEquals(null, field.get(fragment(0)));
    }
}
