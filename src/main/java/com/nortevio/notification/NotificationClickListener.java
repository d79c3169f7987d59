package com.nortevio.notification;

import android.content.Context;
import android.content.Intent;

/**
 * Told when the user taps a notification; the intent holds the message's extras.
 */
public interface NotificationClickListener {

    void onNotificationClicked(Context context, Intent intent);
}
