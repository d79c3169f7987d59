/*
 * Dialog-style activity with no title bar that reads the NuggetNotificationMessage from its intent
 * when created. onNewIntent stores the new intent with setIntent before reading again, so
 * getIntent returns the latest message.
 */
package com.mt.trader.app.provider.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class NotificationDialogActivity extends Activity {

    private void readNotificationMessage() {
        Intent intent = getIntent();
        NuggetNotificationMessage notificationMessage = intent.getParcelableExtra(
                NuggetNotificationMessage.class.getSimpleName()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        readNotificationMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        readNotificationMessage();
    }
}
