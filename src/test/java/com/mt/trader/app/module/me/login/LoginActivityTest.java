/*
 * Drives SMS sign-in on LoginActivity against the test back end: the code request, a wrong code,
 * then the code the back end sent, read back from SmsService. The await here runs the main looper
 * until a condition holds or five seconds pass. toast reads the latest toast's text, so each step
 * can wait for the network answer to reach the screen or UserManager.
 */
package com.mt.trader.app.module.me.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.me.UserManager;
import com.sina.ggt.httpprovider.data.User;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.mt.trader.app.run.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendRunner;
import stub.backend.SmsService;

/**
 * Sign-in by SMS on the login screen against the back end: the code request, a wrong code refused with the
 * server's message, the code from the phone's inbox signing in and the user stored.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class LoginActivityTest {

    @Before
    public void actAsDevice() {
        StartProgram.actAsDevice();
    }

    /**
     * Each round idles the main looper for 400 ms, running posted callbacks, then yields so
     * background threads can deliver. A final idle runs whatever the last answer posted. A timeout
     * ends the loop silently and leaves the caller's assertion to fail.
     */
    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text of the last toast (ToastUtils shows its own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown or it has no view of its own, so an await on it keeps
        // waiting.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_msg);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void smsCodeSignsIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText code = activity.findViewById(R.id.et_verify_code);
        phone.setText("13800138000");
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> SmsService.lastCode("13800138000") != null);
        String sent = SmsService.lastCode("13800138000");
        assertNotNull("no code sent", sent);
        activity.findViewById(R.id.iv_tick).performClick();

        // Picks a code that surely differs from the sent one: 111111 when the sent code is 000000,
        // otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tv_login).performClick();
        await(() -> "验证码错误，请重新输入".equals(toast()));
        assertEquals("验证码错误，请重新输入", toast());
        // The refused code must leave no user stored.
        assertFalse(UserManager.getInstance().isLoggedIn());

        code.setText(sent);
        activity.findViewById(R.id.tv_login).performClick();
        await(() -> UserManager.getInstance().isLoggedIn());
        User user = UserManager.getInstance().getUser();
        assertTrue(UserManager.getInstance().isLoggedIn());
        // Here the nickname the back end gave ends with the phone's last four digits.
        assertEquals("投资者8000", user.nickname);
        assertEquals("13800138000", user.phone);
    }
}
