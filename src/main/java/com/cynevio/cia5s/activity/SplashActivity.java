/*
 * Splash screen that shows the logo, asks for permissions and, after a delay, asks the server who
 * is logged in. The delay is 8 s on the first launch and 4 s afterwards. On success the user is
 * saved to the session: ADMIN and KONSULTAN then go to MainActivity, and any other role goes to
 * PerusahaanActivity for its company after subscribing to that company's messaging topic. A failed
 * or unsuccessful check goes to LoginActivity. The permission request runs beside the timer, and
 * routing does not wait for it.
 */
package com.cynevio.cia5s.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.constraint.Role;
import com.cynevio.cia5s.dto.response.InfoLogin;
import com.cynevio.cia5s.dto.response.User;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.google.firebase.messaging.FirebaseMessaging;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity{
    /**
     * Created with the activity on the main thread, so the delayed runnable runs there. onDestroy
     * removes it.
     */
    Handler handler = new Handler();

    @BindView(R.id.logo_splash_screen)
    ImageView logo;

    Unbinder unbinder;

    private static final int ALL_PERMISSION_CODE = 233;
    /**
     * The whole set is checked together, and if any permission is missing, all of them are
     * requested in one dialog.
     */
    private static final String[] ALL_PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            launchHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        unbinder = ButterKnife.bind(this);

        // For example, on a first install this returns 8000, so cekLogin starts 8 seconds after
        // onCreate.
        Long splashScreenLoadDuration = getSplashScreenDuration();

        handler.postDelayed(runnable, splashScreenLoadDuration);

        // Not awaited: the delayed login check fires whether or not the user has answered the
        // permission dialog.
        requestPermission();
    }

    public void launchHome() {
        cekLogin();
    }

    private void cekLogin() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(ApiService.class, SplashActivity.this);
                Call<InfoLogin> login = api.myInfoLogin();
                login.enqueue(new Callback<InfoLogin>() {
                    @Override
                    public void onResponse(Call<InfoLogin> call, Response<InfoLogin> response) {
                        // The user is saved before routing so that the next activity can read the
                        // role from the session; PerusahaanActivity does this in onCreate.
                        if (response.isSuccessful()) {
                            User sessionUser = response.body().getContent();
                            SharedPrefsMgr sharedPrefsMgr = new SharedPrefsMgr(SplashActivity.this);
                            sharedPrefsMgr.saveSessionUser(sessionUser);
                            if (sessionUser.getRole() == Role.ADMIN || sessionUser.getRole() == Role.KONSULTAN) {
                                Intent listPerusahaan = new Intent(getApplicationContext(), MainActivity.class);
                                tutupSplashActivity(listPerusahaan);

                            }else {
                                Log.wtf("SUBCRIBE", sessionUser.getPerusahaan().getId());
                                // The topic name is the company id, so this device receives
                                // messages sent to its company's topic.
                                FirebaseMessaging.getInstance().subscribeToTopic(sessionUser.getPerusahaan().getId());
                                Bundle b = new Bundle();
                                // These are the "id" and "nama" extras that PerusahaanActivity
                                // reads on every resume.
                                b.putString("id", sessionUser.getPerusahaan().getId());
                                b.putString("nama", sessionUser.getPerusahaan().getNama());
                                Intent perusahaan = new Intent(SplashActivity.this, PerusahaanActivity.class);
                                perusahaan.putExtras(b);
                                tutupSplashActivity(perusahaan);
                            }

                        } else {
                            // Any unsuccessful HTTP status, not only 401, leads to the login
                            // screen.
                            tutupSplashActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void onFailure(Call<InfoLogin> call, Throwable t) {
                        t.printStackTrace();
                        tutupSplashActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                });
                return null;
            }
        }.execute();
    }

    private void tutupSplashActivity(Intent intent) {
        // An answer that comes after the splash closed opens nothing; its logo is unbound.
        if (isDestroyed()) return;

        // The logo's bounds are the starting point of the transition, and finish removes the
        // splash from the back stack on both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(
                    intent,
                    ActivityOptions.makeClipRevealAnimation(
                            logo,
                            0,
                            0,
                            logo.getWidth(),
                            logo.getHeight()).toBundle());
            finish();
        } else {
            startActivity(
                    intent,
                    ActivityOptions.makeScaleUpAnimation(
                            logo,
                            0,
                            0,
                            logo.getWidth(),
                            logo.getHeight()).toBundle());
            finish();
        }

    }

    private Long getSplashScreenDuration() {
        SharedPrefsMgr prefsMgr = new SharedPrefsMgr(this);
        // The flag is cleared on the first read, so only the very first launch gets the longer
        // 8000 ms delay.
        if(prefsMgr.isFirstTimeLaunch()){
            prefsMgr.setFirstTimeLaunch(false);
            return 8000L;
        }

        return 4000L;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its delay routes nowhere.
        handler.removeCallbacks(runnable);
        // Unbinding nulls the logo; the isDestroyed check in tutupSplashActivity keeps late
        // callbacks from using it.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions receives the result and, once all requested permissions are granted,
        // calls the method annotated with the matching code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(ALL_PERMISSION_CODE)
    private void requestPermission() {

        if (!EasyPermissions.hasPermissions(this, ALL_PERMISSION)) {
            EasyPermissions.requestPermissions(this, "Aplikasi meminta izin", ALL_PERMISSION_CODE,
                    ALL_PERMISSION);
        }
    }

}
