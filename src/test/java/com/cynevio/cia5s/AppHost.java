package com.cynevio.cia5s;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cynevio.cia5s.activity.MainActivity;
import com.cynevio.cia5s.activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app in its host here, as the launcher would: SplashActivity under Robolectric against
 * the stand-in backend, then the seeded ADMIN logs in. Prints what each screen shows. Not a test of
 * its own (surefire leaves it out); the README's start command runs it.
 */
public class AppHost extends HostedTest {
    @Test
    public void start() {
        Host.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        say("SplashActivity: logo %s, asks for permissions: %s", splash.findViewById(R.id.logo_splash_screen).isShown() ? "shown" : "hidden",
                String.join(", ", shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        shadowOf(splash).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        say("after 8 s, api/user/my_info without a token routes to %s", Host.next(splash).getComponent().getShortClassName());

        Intent home = Host.login(Host.ADMIN, Host.ADMIN_PASSWORD);
        say("LoginActivity as %s routes to %s", Host.ADMIN, home.getComponent().getShortClassName());
        MainActivity main = Host.open(MainActivity.class, home);
        Host.waitFor("the company list", () -> !Host.dialogShowing());
        say("MainActivity: toolbar '%s', tab '%s', companies: %s", main.getSupportActionBar().getTitle(),
                ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getText(),
                Host.texts(main.findViewById(R.id.rcv_perusahaan), R.id.cv_nama_perusahaan));
    }

    private static void say(String format, Object... args) {
        System.out.println("[cia5s] " + String.format(format, args));
    }
}
