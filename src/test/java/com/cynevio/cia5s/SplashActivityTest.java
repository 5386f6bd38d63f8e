/*
 * Checks SplashActivity's timed routing to LoginActivity when no one is logged in, and that a
 * splash closed before it routes starts nothing. idleFor advances the main looper's clock to cross
 * the delays. Real sleeps give network answers time to arrive before the looper is idled again.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.cynevio.cia5s.activity.LoginActivity;
import com.cynevio.cia5s.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SplashActivityTest extends HostedTest {
    @Test
    public void opensWithLogoThenRoutesToLoginWithoutTokenAfter8sThen4s() {
        Host.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.logo_splash_screen);
        assertNotNull(logo.getDrawable());
        // The splash requests permissions with code 233. Robolectric records that request as a
        // started activity, which is taken off the list so it is not mistaken for the route.
        assertEquals(233, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash).getNextStartedActivity().getAction());

        // At 7.9 seconds nothing has started. 200 ms more passes the 8-second mark, and
        // LoginActivity is then waited for with Host.next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = Host.next(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // A second splash in the same process routes after only 4 seconds; its permission request
        // is discarded first.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(second).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(LoginActivity.class.getName(), Host.next(second).getComponent().getClassName());
    }

    /** Closed before its delay, or while the session check is on its way: nothing opens. */
    @Test
    public void aClosedSplashOpensNothing() throws Exception {
        Host.backend();
        // Destroyed at once, before any delay has run. The permission request it started is
        // forgotten, so the app-wide list begins empty.
        ActivityController<SplashActivity> early = Robolectric.buildActivity(SplashActivity.class).setup();
        early.pause().stop().destroy();
        Host.forgetStarted();
        // 8.1 seconds passes even the longer delay; the sleep and the second idle let any answer
        // still in flight land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // This splash is destroyed only after its 4-second delay has passed, and nothing may open
        // even then.
        ActivityController<SplashActivity> late = Robolectric.buildActivity(SplashActivity.class).setup();
        Host.forgetStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        late.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
