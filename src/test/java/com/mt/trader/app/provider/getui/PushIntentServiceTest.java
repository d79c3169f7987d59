/*
 * Feeds Getui pass-through messages into PushIntentService and follows each one to the screen it
 * opens. Each case builds a payload with MessageService.pushPayload for a message id, delivers it,
 * and idles the main looper so the notification gets posted. It then replays the notification's
 * saved content intent through NotificationClickReceiver and reads the activity that Robolectric
 * recorded as started. Both tests set up notifications with AppInitializer before delivering and
 * mark this process as foreground before tapping.
 */
package com.mt.trader.app.provider.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.detail.newstock.NewStockCenterActivity;
import com.mt.trader.app.module.webview.WebViewActivity;
import com.mt.trader.app.run.StartProgram;
import com.nortevio.notification.NotificationClickReceiver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotification;
import stub.backend.BackendRunner;
import stub.backend.MessageService;

/**
 * A price alert delivered as the Getui service delivers a pass-through message becomes the app's notification, and
 * tapping it (while the app is in front) opens the alert's stock; each other kind of message opens its own screen.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class PushIntentServiceTest {

    @Test
    public void priceAlertPushOpensItsStock() {
        StartProgram.actAsDevice();
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().initNotifications(app);
        // The payload text for the id M201 comes from the back end's message service and is handed
        // over as UTF-8 bytes, the form in which the pass-through message carries it.
        byte[] payload = MessageService.pushPayload("M201").getBytes(StandardCharsets.UTF_8);

        // The GTTransmitMessage's ids are fixed strings; only the payload and the package name
        // come from the running app.
        new PushIntentService().onReceiveMessageData(app, new GTTransmitMessage("appid", "task-1", "msg-1", payload, app.getPackageName(), null));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected from one delivered message.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        ShadowNotification shown = Shadows.shadowOf(notification);
        assertEquals("股价提醒", String.valueOf(shown.getContentTitle()));
        assertEquals("腾讯控股(00700) 最新价 407.20，涨幅超过 1%。", String.valueOf(shown.getContentText()));

        // The running process list is replaced with a single foreground entry for this package and
        // pid, which is the in-front state under which the tap opens the stock.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        // The PendingIntent is not fired; its saved intent is handed to the receiver directly, so
        // the tap runs synchronously on this thread.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        new NotificationClickReceiver().onReceive(app, tap);
        // getNextStartedActivity pops the oldest recorded start, so this is the first activity the
        // tap started.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", opened);
        assertEquals(QuotationDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Each kind of message of the data, pushed and tapped, opens its handler's screen with the route's values: a web
     * link (2), no jump (0), new stocks (58), an order notice (50) and a deposit notice (59) on the trade tab, a price
     * alert (70).
     */
    @Test
    public void eachMessageKindOpensItsScreen() {
        StartProgram.actAsDevice();
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().initNotifications(app);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row holds a message id, the activity class expected to open (null when the tap
        // should open nothing), and an optional extra name with its expected value as text.
        String[][] kinds = {
            {"M101", WebViewActivity.class.getName(), null, null},
            {"M102", null, null, null},
            {"M103", NewStockCenterActivity.class.getName(), "defaultTab", "1"},
            {"M301", MainActivity.class.getName(), "orderNo", "80001"},
            {"M302", MainActivity.class.getName(), "selected_tab", "2"},
            {"M202", QuotationDetailActivity.class.getName(), "source_key", "pushmessage"},
        };
        for (String[] kind : kinds) {
            // Clearing all notifications first makes index 0 below the notification posted for
            // this message.
            manager.cancelAll();
            byte[] payload = MessageService.pushPayload(kind[0]).getBytes(StandardCharsets.UTF_8);
            // Task and message ids are made distinct for each kind by appending the message id.
            new PushIntentService().onReceiveMessageData(app, new GTTransmitMessage("appid", "task-" + kind[0], "msg-" + kind[0], payload, app.getPackageName(), null));
            ShadowLooper.idleMainLooper();
            Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
            new NotificationClickReceiver().onReceive(app, Shadows.shadowOf(notification.contentIntent).getSavedIntent());
            ShadowLooper.idleMainLooper();
            // Only the first started activity is checked; the loop after the assertions drains the
            // rest, so the next kind starts from an empty record.
            Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
            // The message id serves as the assertion message so that a failure names the kind; for
            // M102 the expected class name is null.
            assertEquals(kind[0], kind[1], opened == null ? null : opened.getComponent().getClassName());
            // String.valueOf lets int and string extras both compare with the row's text, for
            // example defaultTab against 1 or selected_tab against 2.
            if (kind[2] != null) assertEquals(kind[0], kind[3], String.valueOf(opened.getExtras().get(kind[2])));
            // Whatever else the tap started.
            while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
                continue;
            }
        }
    }
}
