package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.cynevio.cia5s.activity.LoginActivity;
import com.cynevio.cia5s.dto.request.AreaDto;
import com.cynevio.cia5s.dto.request.RegisterUser;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.evernote.android.job.v21.PlatformJobService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

    /**
     * Runs the upload that an upload screen has asked for and waits for the screen to close with
     * its save. Once the photo is up, the form must not show while the save is on its way.
     */
    public static void uploadAndSave(Activity upload) {
        View form = upload.findViewById(R.id.linear_layout_upload);
        Runnable saving = () -> assertFalse("the form shows while the save is on its way",
                !upload.isFinishing() && form.getVisibility() == View.VISIBLE);
        MediaManager.get().registerCallback(new UploadCallback() {
            public void onStart(String requestId) {}
            public void onProgress(String requestId, long bytes, long totalBytes) {}
            public void onSuccess(String requestId, Map resultData) {
                // The screen's own onSuccess runs just before this one or just after it.
                saving.run();
                new Handler(Looper.getMainLooper()).post(saving);
            }
            public void onError(String requestId, ErrorInfo error) {}
            public void onReschedule(String requestId, ErrorInfo error) {}
        });
        runScheduledJobs();
        waitFor("the upload and save", upload::isFinishing);
    }

    /** The activity this one started last, waiting for it. */
    public static Intent next(Activity from) {
        waitFor("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Forgets the screens started so far; the host keeps one list for the whole app. */
    public static void forgetStarted() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Types the account into LoginActivity and presses Login; returns the screen it routes to. */
    public static Intent login(String email, String password) {
        backend();
        forgetStarted();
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

    /** As the logged-in ADMIN or KONSULTAN: saves an area of the company, its photo not uploaded. */
    public static void area(Perusahaan company, String nama) throws IOException {
        AreaDto area = new AreaDto();
        area.setNama(nama);
        area.setPhoto("http://localhost:8085/images/none.png");
        area.setPerusahaan(company.getId());
        assertEquals(200, api().simpanAreaPerusahaan(area).execute().code());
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

    /** Lays the list out tall enough for every row and reads the given text of each row. */
    public static List<String> texts(RecyclerView rows, int textId) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The title of the dialog shown last, or null when none shows. */
    public static String dialogTitle() {
        if (!dialogShowing()) return null;
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** A picture file as the device's camera would leave it (the app's logo). */
    public static String picture() throws IOException {
        File file = File.createTempFile("pix", ".png");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.logo)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getAbsolutePath();
    }

    /**
     * The phone's job scheduler: on Wi-Fi, runs each job the app has scheduled (Cloudinary's
     * uploads go through android-job), as JobScheduler would start its JobService.
     */
    public static void runScheduledJobs() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.getService().getClassName().equals(PlatformJobService.class.getName())) continue;
            scheduler.cancel(job.getId());
            JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(),
                    job.getTransientExtras(), null, 0, false, false, false, null, null, cm.getActiveNetwork());
            Robolectric.setupService(PlatformJobService.class).onStartJob(params);
        }
    }

    /** The app's own API client with the token that LoginActivity stored. */
    public static ApiService api() {
        return ServiceGenerator.createService(ApiService.class, RuntimeEnvironment.getApplication());
    }
}
