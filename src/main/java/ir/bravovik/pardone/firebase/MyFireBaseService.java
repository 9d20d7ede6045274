/*
 * Receives Firebase Cloud Messaging callbacks: each message with a non-empty data payload is
 * handed, with the application context, to ManageFcmDataMessage, which builds and posts the
 * notification, while the sender and any notification-payload body are only logged. Token
 * refreshes are logged and not stored. The private sendNotification builds a plain title-and-text
 * notification on a channel of its own.
 */
package ir.bravovik.pardone.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.ui.MainActivity;

import java.util.Map;

public class MyFireBaseService extends FirebaseMessagingService {
    private static final String TAG = "TAG";

    public MyFireBaseService() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The data part is shown whether or not a notification part also arrived; this callback
        // runs off the main thread, which lets the image downloads block.
        if (hasDataMessage(remoteMessage.getData())) {
            ManageFcmDataMessage firebase = new ManageFcmDataMessage(getApplicationContext());
            firebase.showNotification(remoteMessage.getData());
        }
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private boolean hasDataMessage(Map<String, String> data) {
        return data.size() > 0;
    }

    @Override
    public void onNewToken(@NonNull String s) {
        Log.d(TAG, "Refreshed token: " + s);
    }

    private void sendNotification(String title, String body, String id_content) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("id_content", id_content);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and no update flag, a still-pending matching intent for MainActivity
        // is reused with its earlier extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo_pardone)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the notification title and created on every call; only
            // here does the builder get its channel id.
            String channelId = getString(R.string.default_notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, title, importance);
            channel.setDescription("اطلاعیه پردونه");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);

            notificationBuilder.setChannelId(channelId);
        }

        // The long time is cast to int, keeping its low 32 bits, so the id can be negative, and
        // two calls in the same millisecond share an id.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }
}
