/*
 * Checks that BindPhoneActivity.start, given an application context, starts BindPhoneActivity with
 * the token, unionid and broker code. They go under the extras "token", "unionid" and
 * "brokerCode", with FLAG_ACTIVITY_NEW_TASK set.
 */
package com.mt.trader.app.module.me.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /** Every caller hands over the WeChat user's token, unionid and broker code; the router passes an app context. */
    @Test
    public void startCarriesTheWechatUserAndNeedsNewTaskFromAppContext() {
        Application app = ApplicationProvider.getApplicationContext();
        BindPhoneActivity.start(app, "tok", "union", "broker");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tok", intent.getStringExtra("token"));
        assertEquals("union", intent.getStringExtra("unionid"));
        assertEquals("broker", intent.getStringExtra("brokerCode"));
        // Starting an activity from a context that is not an activity needs the new-task flag;
        // Android throws without it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
