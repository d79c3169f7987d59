/*
 * Turns download callbacks into a single status-bar notification and, on success, opens the system
 * package installer for the downloaded APK. The three listener methods run on the download thread
 * and only post a Message. The Handler, bound to the Looper of the thread that built this object,
 * applies each message to the shared builder and re-posts the notification under the same id, so
 * progress, failure and completion replace one another. The APK location is read from the
 * UpdateManager singleton each time the install intent is built.
 */
package com.nortevio.updateapp;

import android.app.Notification;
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

class DownloadNotifier implements FileDownloader.ProgressListener {
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Used both as the id that every notify call reuses and, as decimal text, as the builder's
     * channel id.
     */
    private int notificationId = 102;

    public DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context, String.valueOf(notificationId));
        builder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).
                setOngoing(false).setSmallIcon(android.R.drawable.stat_sys_download);
    }

    private PendingIntent createContentIntent(int flags) {
        return PendingIntent.getActivity(context, 1, createInstallIntent(), flags);
    }

    private Intent createInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // File Uris are only accepted before Android N; later versions need a FileProvider content
        // Uri with the authority packageName + ".fileprovider", and the installer is granted
        // access to it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(UpdateManager.getInstance().getApkFile()), "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", UpdateManager.getInstance().getApkFile()), "application/vnd.android.package-archive");
        }
        // Needed because UpdateManager hands in the application context, and a non-activity
        // context can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void installApk() {
        context.startActivity(createInstallIntent());
    }

    @Override
    public void onFailure() {
        // Called on the download thread; it only queues a message, so the notification is updated
        // on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onProgress(long current, long total) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        // Both values are narrowed to int to fit the message's int arguments.
        msg.arg1 = (int) current;
        msg.arg2 = (int) total;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so DownloadNotifier
     * must be created on a thread that has one. A what of 1 means success, 0 means failure and 2
     * means progress.
     */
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
                // Posts the finished state before launching the installer; the notification stays
                // as a tap target that reopens the same install intent and is dismissed when
                // tapped.
                notificationManager.notify(notificationId, builder.build());
                installApk();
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
                // arg2 holds the total and arg1 the bytes so far, so 300 of 1000 shows a bar 30
                // percent full.
                builder.setProgress(msg.arg2, msg.arg1, false);
                notificationManager.notify(notificationId, builder.build());
            }
        }
    };
}
