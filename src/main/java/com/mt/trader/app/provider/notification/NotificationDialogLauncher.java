/*
 * Opens NotificationDialogActivity for a notification message, passing the message under its class
 * simple name. shouldShowDialog answers false for every message.
 */
package com.mt.trader.app.provider.notification;

import android.content.Context;
import android.content.Intent;

import com.nortevio.notification.NotificationDialogHandler;

public class NotificationDialogLauncher implements NotificationDialogHandler<NuggetNotificationMessage> {

    private Context context;

    public NotificationDialogLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void showDialog(NuggetNotificationMessage notificationMessage) {
        Intent launchDialogActivityIntent = new Intent(context, NotificationDialogActivity.class);
        launchDialogActivityIntent.putExtra(
                NuggetNotificationMessage.class.getSimpleName(),
                notificationMessage
        );
        // Required because the stored context need not be an activity, and starting an activity
        // from a non-activity context needs a new task.
        launchDialogActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchDialogActivityIntent);
    }

    @Override
    public boolean shouldShowDialog(NuggetNotificationMessage notificationMessage) {
        return false;
    }
}
