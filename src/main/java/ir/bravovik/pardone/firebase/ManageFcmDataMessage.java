/*
 * Turns an FCM data map into a custom-layout system notification. showNotification builds a
 * FirebaseModel from the map, then createNotification picks a builder by Android version, fills a
 * small and an expanded RemoteViews with text and with images fetched synchronously through Glide,
 * attaches a tap intent, plays the default notification sound and posts the result under a random
 * id. The only shared state is the Context given to the constructor, which supplies system
 * services, resources, Glide and intents.
 */
package ir.bravovik.pardone.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.ui.ContentActivity;
import ir.bravovik.pardone.ui.MainActivity;

import java.util.Map;
import java.util.Random;

public class ManageFcmDataMessage {
    Context context;
    /**
     * On API 26 and later every notification from this class posts to this one channel, created on
     * first use by createNotificationChannel.
     */
    private static final String CHANNEL_ID = "pardone";
    private static final CharSequence CHANNEL_NAME = "public";
    /**
     * These constants are the keys looked up in the FCM data map; a missing key leaves the
     * matching model field null.
     */
    private static final String BIG_IMAGE_URL = "images";
    private static final String NOTIFICATION_TITLE = "title";
    private static final String NOTIFICATION_DESCRIPTION = "description";
    private static final String NOTIFICATION_LINK_ICON = "icon_url";
    private static final String NOTIFICATION_LINK = "link";
    private static final String NOTIFICATION_ID = "id";

    public ManageFcmDataMessage(Context context) {
        this.context = context;
    }

    /**
     * Building the views downloads images and waits for them, so the caller's thread blocks until
     * both downloads end.
     */
    public void showNotification(Map<String, String> data) {
        FirebaseModel firebaseModel = getNotificationModel(data);
        if (firebaseModel != null) {
            createNotification(firebaseModel);
        }
    }

    private FirebaseModel getNotificationModel(Map<String, String> data) {
        // An empty map yields null, and showNotification then posts nothing.
        return !data.isEmpty() ? new FirebaseModel(data.get(NOTIFICATION_TITLE), data.get(NOTIFICATION_DESCRIPTION), data.get(NOTIFICATION_ID), data.get(NOTIFICATION_LINK_ICON), data.get(NOTIFICATION_LINK), data.get(BIG_IMAGE_URL)) : null;
    }

    private void createNotification(FirebaseModel model) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = getNotification(model, notificationManager);
        // The id is a fresh random number below 1000, so a new notification replaces an earlier
        // one only when their ids happen to match.
        notificationManager.notify(getRequestCode(), builder.build());
    }

    private PendingIntent getIntent(FirebaseModel model) {
        Intent intent;
        // A content id takes precedence over a link: with id "12" and any link, a tap opens
        // ContentActivity with extra id_content "12"; with an empty id and a link, it opens a
        // viewer for that URI; with neither, MainActivity.
        if (model.getId() != null && model.getId().length() > 0) {
            intent = new Intent(context, ContentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("id_content", model.getId());
        } else if (model.getUrl() != null && model.getUrl().length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // A random request code keeps each notification's extras apart (on a shared code the latest
        // extras win), and FLAG_ONE_SHOT lets the intent fire once.
        return PendingIntent.getActivity(context, getRequestCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private RemoteViews createNormalRemoteView(FirebaseModel model) {
        RemoteViews remoteViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        remoteViewSmall.setTextViewText(R.id.txtTitle, model.getTitle());
        remoteViewSmall.setTextViewText(R.id.txtDescription, model.getDescription());
        remoteViewSmall.setTextViewText(R.id.txtDescription, model.getDescription());
        // The icon is set only when the download succeeds; otherwise imgIcon keeps whatever the
        // layout gives it.
        Bitmap bitmap = downloadUrl(model.getLinkIcon());
        if (bitmap != null) {
            remoteViewSmall.setImageViewBitmap(R.id.imgIcon, bitmap);
        }
        return remoteViewSmall;
    }

    private RemoteViews createBigRemoteView(FirebaseModel model) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_big_view);
        remoteViews.setTextViewText(R.id.txtTitle, model.getTitle());
        remoteViews.setTextViewText(R.id.txtDescription, model.getDescription());
        remoteViews.setTextViewText(R.id.txtDescription, model.getDescription());
        Bitmap bitmap = downloadUrl(model.getLinkIcon());
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.imgIcon, bitmap);
        }
        // Without a big image the view is set to GONE, so the expanded layout leaves no space for
        // it.
        Bitmap bigBitmap = downloadUrl(model.getBigImageUrl());
        if (bigBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.bigImage, bigBitmap);
        } else {
            remoteViews.setViewVisibility(R.id.bigImage, View.GONE);
        }
        return remoteViews;
    }

    /**
     * Waits on Glide's future for a bitmap requested at 512 by 512, blocking the calling thread;
     * any exception from the load is printed and the method returns null.
     */
    private Bitmap downloadUrl(String strUrl) {
        Bitmap bitmap = null;
        try {
            FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(strUrl).submit(512, 512);
            bitmap = futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public NotificationCompat.Builder getNotification(FirebaseModel model, NotificationManager notificationManager) {
        // NotificationChannel exists only from API 26, so the channel path is taken only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getNotificationForHigherAndroidO(model, notificationManager);
        } else {
            return getNotificationForLowerAndroidO(model);
        }
    }

    private NotificationCompat.Builder getNotificationForLowerAndroidO(FirebaseModel model) {
        // Below API 26 the channel id is not used, and PRIORITY_MAX decides how prominently the
        // notification shows.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setCustomContentView(createNormalRemoteView(model))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo_pardone)
                .setContentIntent(getIntent(model))
                .setCustomBigContentView(createBigRemoteView(model));

        // The sound is played directly instead of being set on the builder; getRingtone can return
        // null, and that or any other failure is caught so the builder is still returned.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    private NotificationCompat.Builder getNotificationForHigherAndroidO(FirebaseModel model, NotificationManager notificationManager) {
        NotificationCompat.Builder builderSmall;
        // The channel has to exist before a notification is posted to it, so it is ensured before
        // the builder is made.
        createNotificationChannel(notificationManager);
        // The chain below also applies DecoratedCustomViewStyle, which draws the system header
        // around the custom views.
        builderSmall = new NotificationCompat.Builder(context, CHANNEL_ID);
        // The channel's importance, passed as the priority; from API 26 the channel decides.
        builderSmall.setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo_pardone)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(createNormalRemoteView(model))
                .setCustomBigContentView(createBigRemoteView(model))
                .setContentIntent(getIntent(model));

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builderSmall;
    }

    private void createNotificationChannel(NotificationManager notificationManager) {
        // Creating the channel only when absent leaves an existing one as it is, including
        // settings the user has changed.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            // IMPORTANCE_HIGH lets notifications on this channel sound and appear as heads-up
            // alerts.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    protected int getRequestCode() {
        // Each call draws an independent value from 0 to 999, so the notification id and the
        // PendingIntent request code for one notification usually differ.
        return new Random().nextInt(1000);
    }

}
