/*
 * Customises the base notification builder for NuggetNotificationMessage. createBuilder takes the
 * base builder and adjusts it from the navigation message. NOJUMP routes get an inert tap action,
 * every notification gets high priority and the launcher icon, and messages whose extras have
 * dataType "70" get a custom heads-up view. isNavigable allows navigation only for enabled routes.
 */
package com.mt.trader.app.provider.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nortevio.notification.BaseNotificationBuilder;
import com.mt.trader.app.R;
import com.mt.trader.app.provider.navigation.NuggetNavigationMessage;
import com.mt.trader.app.provider.navigation.RoutePath;

public class NuggetNotificationBuilder extends BaseNotificationBuilder<NuggetNotificationMessage> {

    public NuggetNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected NotificationCompat.Builder createBuilder(NuggetNotificationMessage notificationMessage) {
        NotificationCompat.Builder builder = super.createBuilder(notificationMessage);

        NuggetNavigationMessage navigationMessage = notificationMessage.navigationMessage;
        // no jump
        if (navigationMessage != null && navigationMessage.path == RoutePath.NOJUMP) {
            // The content intent is a broadcast of an empty intent, so a tap opens no screen, and
            // auto-cancel removes the notification.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        final int iconId = R.mipmap.ic_launcher;
        if (Build.VERSION.SDK_INT >= 21) {
            // notification small icon
            builder.setSmallIcon(iconId);
        } else {
            builder.setSmallIcon(iconId);
        }

        //弹出的悬挂的样式
        if(navigationMessage != null && navigationMessage.extras != null
                && "70".equals(navigationMessage.extras.get("dataType"))){
            // The layout shows only the message content text.
            RemoteViews contentView = new RemoteViews("com.mt.trader.app",
                    R.layout.layout_stock_reminder);
            contentView.setTextViewText(com.velretro.trade.R.id.content, notificationMessage.content);
            builder.setCustomHeadsUpContentView(contentView);
        }
        builder.setFullScreenIntent(null,true);
        return builder;
    }

    @Override
    public boolean isNavigable(NuggetNotificationMessage notificationMessage) {
        // Assumes navigationMessage and its path are present.
        RoutePath path = notificationMessage.navigationMessage.path;
        return path.isEnabled();
    }
}
