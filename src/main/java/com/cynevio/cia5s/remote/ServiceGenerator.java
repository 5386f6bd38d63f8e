package com.cynevio.cia5s.remote;

import android.content.Context;
import android.text.TextUtils;

import com.cynevio.cia5s.constraint.Setelan;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared static Retrofit setup. retrofit is rebuilt when a token interceptor is added, so services
 * made earlier keep the old client.
 */
public class ServiceGenerator {

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    /**
     * BASIC level logs each request line and response status only, so no body (such as the login
     * and password payload) reaches the device log.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * Four-minute connect and read timeouts apply only to this base client. The token client built
     * from httpClient has neither these timeouts nor the logger.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(4, TimeUnit.MINUTES)
            .readTimeout(4, TimeUnit.MINUTES)
            .build();

    /**
     * Date fields in JSON must use this pattern, for example 25/12/2020 14:30.
     */
    private static Gson gson = new GsonBuilder()
            .setDateFormat("dd/MM/yyyy HH:mm")
            .create();

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Setelan.BASE_URL_PREFERENCE)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client);

    private static Retrofit retrofit = builder.build();

    /**
     * An empty or null token skips the interceptor and returns a service on the current retrofit.
     */
    public static <S> S createService(Class<S> serviceClass, String token) {
        if (!TextUtils.isEmpty(token)) {
            AuthenticationInterceptor interceptor =
                    new AuthenticationInterceptor(token);

            // contains() relies on AuthenticationInterceptor equality. Unless it compares tokens,
            // each call adds another interceptor to the shared builder. The previous token's
            // interceptor goes, so a token used before (such as "logout") takes effect again.
            if (!httpClient.interceptors().contains(interceptor)) {
                httpClient.interceptors().clear();
                httpClient.addInterceptor(interceptor);

                builder.client(httpClient.build());
                retrofit = builder.build();
            }
        }

        return retrofit.create(serviceClass);
    }

    /**
     * Reads the stored token; a missing token decrypts to "" or fails, so no auth header is added.
     */
    public static <S> S createService(Class<S> serviceClass, Context context) {
        SharedPrefsMgr sp = new SharedPrefsMgr(context);

        return createService(serviceClass, sp.getToken());
    }
}
