package com.mt.trader.app.module.me.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The code can be sent once a phone is typed; binding needs both the phone and the code. */
    @Test
    public void buttonsFollowTheFields() {
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("token", "tok")).setup().get();
        View getCode = activity.findViewById(R.id.tv_get_code);
        View bind = activity.findViewById(R.id.tv_bind);
        assertFalse(getCode.isEnabled());
        assertFalse(bind.isEnabled());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        assertTrue(getCode.isEnabled());
        assertFalse(bind.isEnabled());
        ((EditText) activity.findViewById(R.id.et_verify_code)).setText("123456");
        assertTrue(bind.isEnabled());
    }
}
