package com.cynevio.cia5s;

import com.cloudinary.android.MediaManager;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app as a phone starts it: a new process, then FirebaseInitProvider, then Cia5s. Robolectric
 * keeps one JVM for all tests and creates no manifest providers, so this does both parts here.
 */
public class HostCia5s extends Cia5s {
    static {
        // A phone's VM names itself so; Retrofit reads it to post its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        try {
            set(MediaManager.class, "_instance", null);
            set(JobManager.class, "instance", null);
            for (JobApi api : JobApi.values()) api.invalidateCachedProxy();
            OkHttpClient client = get(ServiceGenerator.class, "client");
            Retrofit.Builder builder = get(ServiceGenerator.class, "builder");
            set(ServiceGenerator.class, "httpClient", new OkHttpClient.Builder());
            set(ServiceGenerator.class, "retrofit", builder.client(client).build());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Class<?> owner, String name) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
