/*
 * Checks how NotificationCenter dispatches between handlers. A dialog handler whose
 * shouldShowDialog answers true gets the message and nothing is posted. One answering false leaves
 * BaseNotificationBuilder to post it to the NotificationManager under the message's id. It also
 * checks that NotificationNavigator turns a NavigationResult into one Intent per class name, in
 * order, with matching extras and flags. The center is a singleton, so tearDown clears its
 * handlers.
 */
package com.nortevio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.nortevio.notification.navigation.NotificationNavigator;
import com.nortevio.notification.route.NavigationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private static class Message extends NotificationMessage {
        @Override
        public int getNotificationId() {
            // The test looks up this id, 7, in the shadow notification manager.
            return 7;
        }
    }

    private static class Dialogs implements NotificationDialogHandler<Message> {
        /**
         * shouldShowDialog gives this answer for every message.
         */
        final boolean wants;
        Message shown;

        Dialogs(boolean wants) {
            this.wants = wants;
        }

        @Override
        public void showDialog(Message message) {
            shown = message;
        }

        @Override
        public boolean shouldShowDialog(Message message) {
            return wants;
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        NotificationCenter.getInstance().clear();
    }

    @Test
    public void aDialogThatWantsTheMessageTakesItElseItIsPosted() {
        NotificationCenter center = NotificationCenter.getInstance();
        Dialogs dialogs = new Dialogs(true);
        center.addHandler(dialogs);
        center.addHandler(new BaseNotificationBuilder<Message>(context));
        Message message = new Message();
        message.title = "title";

        center.show(message);
        assertEquals(message, dialogs.shown);
        // The dialog took the message, so nothing was posted under id 7.
        assertNull(shadowOf(manager).getNotification(7));

        // clear drops both handlers, so the second case starts with only the new pair.
        center.clear();
        center.addHandler(new Dialogs(false));
        center.addHandler(new BaseNotificationBuilder<Message>(context));
        center.show(message);
        assertNotNull(shadowOf(manager).getNotification(7));
    }

    @Test
    public void aStackOpensInOrderWithItsExtrasAndFlags() {
        Bundle extras = new Bundle();
        extras.putString("code", "00700");
        // Extras go by position, null for the first class. The one flag applies to the first
        // intent.
        NavigationResult result = new NavigationResult(
                Arrays.asList("a.Main", "a.Detail"), Arrays.asList(null, extras),
                Collections.singletonList(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        Intent[] intents = NotificationNavigator.buildIntents(context, result);

        assertEquals(2, intents.length);
        assertEquals("a.Main", intents[0].getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intents[0].getFlags());
        assertEquals("00700", intents[1].getStringExtra("code"));
        // The two-argument NavigationResult built here yields no intents.
        assertEquals(0, NotificationNavigator.buildIntents(context, new NavigationResult("", null)).length);
    }
}
