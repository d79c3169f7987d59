package com.nortevio.notification.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a stack of activities, the last on top.
 */
public class IntentLauncher {

    /**
     * From a context that is not an activity, the first intent starts a new task.
     */
    public static void startActivities(Context context, Intent[] intents) {
        if (intents == null || intents.length == 0) {
            return;
        }
        if (!(context instanceof Activity)) {
            intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivities(intents);
    }
}
