package com.cynevio.cia5s;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test in the app's host. After it, the app's answers still on the way are let in while its
 * screens live, so none lands in the next test's main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
