/*
 * Shows the progress of an update APK download in a system notification and opens the package
 * installer when the download finishes. DownloadTask callbacks do not touch the notification
 * themselves; each posts a Message to the handler with a code (0 failure, 1 success, 2 progress).
 * The handler runs on the looper of the thread that built this object. It changes the one shared
 * builder and reposts it under the same id, so every update replaces the previous notification
 * rather than adding a new one.
 */
package com.mt.trader.app.module.checkUpdate;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.mt.trader.app.R;

class ApkDownloadNotifier implements DownloadTask.DownloadListener {
    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * One fixed id for every notify call, so progress, failure and completion all replace the same
     * notification.
     */
    private int notificationId = 102;

    @SuppressLint("WrongConstant")
    public ApkDownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder and the channel created below use the same id, the package name; on API 26
        // and later a notification is only shown if its channel exists.
        String NOTIFICATION_CHANNEL_ID = context.getPackageName();
        String channelName = context.getPackageName();
        builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Request code 1. The only caller passes flags 0, from the success branch of the handler.
     */
    private PendingIntent createContentIntent(int flags) {
        return PendingIntent.getActivity(
                context, 1, createInstallIntent(), flags);
    }

    private Intent createInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(UpdateManager.getInstance().getApkFile()), "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", UpdateManager.getInstance().getApkFile());
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void launchInstaller() {
        context.startActivity(createInstallIntent());
    }

    @Override
    public void onDownloadFailed() {
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

    /**
     * Uses the same code as onDownloadFailed, so errors and failures show the same notification.
     */
    @Override
    public void onDownloadError() {
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onProgress(long progress, long total) {
        // Message has only int fields, so both counts are cast to int to fit arg1 and arg2.
        Message message = handler.obtainMessage();
        message.what = 2;
        message.arg1 = (int) progress;
        message.arg2 = (int) total;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Because the builder is reused, each branch sets the fields it needs; success and failure
     * clear the bar with setProgress(0, 0, false). The success branch also sets a tap-to-install
     * intent and opens the installer right away.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                builder.setContentText(context.getString(R.string.click_for_install))
                        .setContentTitle(context.getString(R.string.download_complete))
                        .setTicker(context.getString(R.string.download_complete))
                        .setContentIntent(createContentIntent(0))
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setProgress(0, 0, false)
                        .setAutoCancel(true);
                notificationManager.notify(notificationId, builder.build());
                launchInstaller();
            } else if (0 == msg.what) {
                builder.setContentText(context.getString(R.string.download_failed))
                        .setContentTitle(context.getString(R.string.download_failed))
                        .setTicker(context.getString(R.string.download_failed))
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setProgress(0, 0, false);
                notificationManager.notify(notificationId, builder.build());
            } else if (2 == msg.what) {
                builder.setContentTitle(context.getString(R.string.downloading));
                builder.setTicker(context.getString(R.string.downloading));
                // The arguments are max then current. For example, 512 of 1024 bytes gives
                // setProgress(1024, 512, false), which is a half-full bar.
                builder.setProgress(msg.arg2, msg.arg1, false);
                notificationManager.notify(notificationId, builder.build());
            }
        }
    };

}
