/*
 * Runs on each notification tap and fetches the click handler from the NotificationCenter
 * singleton at that moment; if none is set, for example after clear(), the tap does nothing.
 */
package com.nortevio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives notification taps and passes them to NotificationCenter's click handler.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationClickListener clickHandler = NotificationCenter.getInstance().getClickHandler();
        if (clickHandler != null) {
            clickHandler.onNotificationClicked(context, intent);
        }
    }
}
