/*
 * Builds a NotificationCompat notification for a message and posts it under the message's id on
 * one shared channel. On Android O and later, that channel is created first. createBuilder sets
 * the title, text and app icon, then asks isNavigable, which is true in this class. When it is
 * true, a broadcast PendingIntent to NotificationClickReceiver is attached, carrying the message
 * if it is Parcelable. Subclasses can change the builder, the click intent or whether a tap
 * navigates.
 */
package com.nortevio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds and posts the notification of a message. A tap on a navigable message goes to
 * NotificationClickReceiver, which hands the intent to NotificationCenter's click handler.
 */
public class BaseNotificationBuilder<T extends NotificationMessage> {

    /**
     * The builder and the channel that show creates both use this id; on Android O and later a
     * notification needs its channel to exist.
     */
    public static final String CHANNEL_ID = "default";

    protected Context context;

    public BaseNotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * Title, text, the app's icon and auto-cancel; the click intent when the message is navigable.
     */
    protected NotificationCompat.Builder createBuilder(T notificationMessage) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notificationMessage.title)
                .setContentText(notificationMessage.content)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        if (isNavigable(notificationMessage)) {
            builder.setContentIntent(createClickIntent(notificationMessage));
        }
        return builder;
    }

    protected PendingIntent createClickIntent(T notificationMessage) {
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        if (notificationMessage instanceof Parcelable) {
            Parcelable parcelable = (Parcelable) notificationMessage;
            // The message is stored under two keys, its own simple class name and
            // "NotificationMessage", so a click handler can read it without knowing the subclass.
            intent.putExtra(notificationMessage.getClass().getSimpleName(), parcelable);
            intent.putExtra(NotificationMessage.class.getSimpleName(), parcelable);
        }
        // FLAG_UPDATE_CURRENT makes a matching PendingIntent take the new extras. FLAG_IMMUTABLE
        // is available from API 23, and newer Android versions require a mutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id is also the request code, so two messages with the same id share one
        // PendingIntent, and the later message's extras win.
        return PendingIntent.getBroadcast(context, notificationMessage.getNotificationId(), intent, flags);
    }

    /**
     * Whether a tap on the notification navigates somewhere.
     */
    public boolean isNavigable(T notificationMessage) {
        return true;
    }

    public Notification build(T notificationMessage) {
        return createBuilder(notificationMessage).build();
    }

    public void show(T notificationMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when missing. It is named after the app's label and has
            // high importance.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
        // Posting under an id that is already showing replaces that notification.
        NotificationManagerCompat.from(context).notify(notificationMessage.getNotificationId(), build(notificationMessage));
    }
}
