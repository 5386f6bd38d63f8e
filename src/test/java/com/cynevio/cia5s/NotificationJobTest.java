/*
 * Checks that MyFirebaseMessagingService turns a data message into a notification, and that a
 * second message replaces the first instead of adding one. The service is built by Robolectric and
 * called directly. The posted notification is read back through the shadow NotificationManager.
 */
package com.cynevio.cia5s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.cynevio.cia5s.activity.SplashActivity;
import com.cynevio.cia5s.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 18: a push message becomes a notification. */
public class NotificationJobTest extends HostedTest {

    /**
     * Builds a data-only message with the nama and pesan keys; the builder's argument is just the
     * required destination address.
     */
    private static RemoteMessage message(String nama, String pesan) {
        return new RemoteMessage.Builder("cia5s@fcm.googleapis.com").addData("nama", nama).addData("pesan", pesan).build();
    }

    @Test
    public void dataMessagePostsANotificationThatOpensSplashAndTheNextReplacesIt() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        service.onMessageReceived(message("Gudang", "Point tercapai"));
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getNotification(0);
        // nama becomes the title and pesan the text, posted on the NOTIFIKASI_POINT_TERCAPAI
        // channel with the logo icon; tapping it opens SplashActivity.
        assertEquals("Gudang", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Point tercapai", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("NOTIFIKASI_POINT_TERCAPAI", n.getChannelId());
        assertEquals(R.drawable.logo, n.getSmallIcon().getResId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(message("Kantor", "Point baru"));
        // There is still one notification after the second message, now titled Kantor, so the
        // second replaced the first.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Kantor", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
