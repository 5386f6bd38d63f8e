/*
 * Turns each incoming Firebase data message into a system notification whose title and text come
 * from the message's "nama" and "pesan" entries. Tapping the notification opens SplashActivity and
 * dismisses the notification. On Android O and later it also creates a notification channel, named
 * from "nama", before posting. Any exception while building or posting is printed and not
 * rethrown.
 */
package com.cynevio.cia5s.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.wtf("NOTIF", "remote service");

        // The data map is copied, so a missing key gives a null title or text rather than failing.
        Map<String, String> pesan = new HashMap<>();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) pesan.put(entry.getKey(), entry.getValue());

        try {
            PendingIntent pendingIntent;
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String channelId = "NOTIFIKASI_POINT_TERCAPAI";
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setContentTitle(pesan.get("nama"));
            mBuilder.setContentText(pesan.get("pesan"));
            mBuilder.setSound(alarmSound);
            mBuilder.setStyle(bigText);
            Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
            // The request code is the current time cast to int, giving different notifications
            // distinct PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when a code
            // matches.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26, so the channel is created here on every message
            // before the builder is given its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence pesanPush = pesan.get("nama");
                NotificationChannel notificationChannel = new NotificationChannel(channelId, pesanPush, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId(channelId);
            }

            // A fixed id of 0 means each new message replaces the previous notification instead of
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
