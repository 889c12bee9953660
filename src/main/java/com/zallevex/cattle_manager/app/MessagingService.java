package com.zallevex.cattle_manager.app;

import android.app.NotificationManager;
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
        // Each message gets a fresh id from 0 to 59999, so earlier notifications stay visible
        // unless two ids collide, which replaces the older one.
        int m = random.nextInt(60000);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .k(Objects.requireNonNull(remoteMessage.getNotification()).c())
                .j(remoteMessage.getNotification().a())
                .s(0)
                .setStyle(new NotificationCompat.c_2())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .u(R.drawable.ic_notifications)
                .f(true);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(m, builder.b());

    }

    @Override
    public void t(String s) {
        super.t(s);
        // The received string becomes the stored FCM token.
        WalletApplication.setFcmToken(s);
    }
}
