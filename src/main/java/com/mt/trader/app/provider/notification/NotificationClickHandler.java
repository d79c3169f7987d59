/*
 * Handles a tap on a pushed notification. It takes the NuggetNotificationMessage from the intent,
 * moves its navigation message under the key the navigation resolver reads, and records a click
 * event. It then routes in one of two ways: straight to the target page when the app is in front
 * or MainActivity is alive, or otherwise through the app's launch intent carrying the same extras.
 * Each handled tap ends by decrementing the red-dot count.
 */
package com.mt.trader.app.provider.notification;

import android.content.Context;
import android.content.Intent;

import com.nortevio.notification.NotificationClickListener;
import com.nortevio.notification.NotificationMessage;
import com.nortevio.notification.navigation.NotificationNavigator;
import com.nortevio.support.core.utils.AppUtils;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.me.reddot.RedDotUtil;
import com.mt.trader.app.provider.navigation.NuggetNavigationMessage;
import com.mt.trader.app.provider.navigation.NuggetNavigationResolver;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.util.HashMap;

public class NotificationClickHandler implements NotificationClickListener {

    private Intent buildLaunchIntent(Context context, Intent intent) {
        // NEW_TASK lets the launcher start from a non-activity context. The flag and the copied
        // extras, including the navigation message, tell the started app to continue to the
        // target.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.putExtra("is_notification_navigation", true);
        launchIntent.putExtras(intent.getExtras());
        return launchIntent;
    }

    @Override
    public void onNotificationClicked(Context context, Intent intent) {
        // sanity check
        NuggetNotificationMessage notificationMessage = intent.getParcelableExtra(
                NuggetNotificationMessage.class.getSimpleName()
        );
        // Taps without a navigation message are dropped before any tracking or red-dot change.
        if (notificationMessage == null || notificationMessage.navigationMessage == null) {
            return;
        }

        intent.removeExtra(NotificationMessage.class.getSimpleName());
        intent.putExtra(
                NuggetNavigationMessage.class.getSimpleName(),
                notificationMessage.navigationMessage
        );

        // notification click trace
        HashMap<String, String> extras = notificationMessage.navigationMessage.extras;
        String sensor_id = "";
        String sensor_type = "";
        if(extras != null){
            // Either value stays null when its key is absent, and it is passed to tracking as
            // such.
            sensor_id = extras.get("sensor_id");
            sensor_type = extras.get("sensor_type");
        }
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_push_message")
                .withParam("title", notificationMessage.title)
                .withParam("push_id", sensor_id)
                .withParam("type", sensor_type)
                .track();

        // jump to the specified page if already opened
        if (AppUtils.isAppForeground(context) || AppUtils.isActivityRunning(
                context, MainActivity.class.getName()
        )) {
            NotificationNavigator.startNavigation(context, NuggetNavigationResolver.getInstance().resolve(context, intent));
        } else {
            context.startActivity(buildLaunchIntent(context, intent));
        }

        // 让小红点-1
        RedDotUtil.decrement();
    }
}
