/*
 * Turns each incoming push message that carries a notification part into a local system
 * notification, and saves each new registration token through WalletApplication.setFcmToken. The
 * "farm" channel is created before the notification check, so it exists even when a data-only
 * message returns early. Creating a channel that already exists does not add a second one.
 */
package com.zallevex.cattle_manager.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.zallevex.cattle_manager.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;
import java.util.Random;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Random random = new Random();
        // A random id from 0 to 59999 gives each message its own notification, so a new one does
        // not replace the last. Two messages that draw the same id still replace each other.
        int m = random.nextInt(60000);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("farm", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) {
            return;
        }
        // The channel id must match the one created above. Priority 0 is the default priority, and
        // it only applies below Android 8, where there are no channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "farm")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setPriority(0)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_notifications)
                .setAutoCancel(true);
        notificationManager.notify(m, builder.build());

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is stored under the same preference key that
        // WalletApplication.registerFcmToken writes at startup, so whichever write comes last
        // wins.
        WalletApplication.setFcmToken(s);
    }
}
