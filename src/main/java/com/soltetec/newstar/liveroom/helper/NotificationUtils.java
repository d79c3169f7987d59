/*
 * Reports whether the app may post notifications through NotificationManagerCompat; any exception
 * during the lookup is printed and treated as notifications being disabled.
 */
package com.soltetec.newstar.liveroom.helper;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    public static boolean areNotificationsEnabled2(Context context) {
        boolean areNotificationsEnabled;
        try {
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            areNotificationsEnabled = false;
        }
        return areNotificationsEnabled;
    }

}
