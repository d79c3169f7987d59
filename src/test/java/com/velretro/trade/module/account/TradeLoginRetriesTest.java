/*
 * Signs in, then drives trade-password attempts through the TradeJobTest helpers. Each wrong
 * attempt is checked for the remaining count in the error dialog and for the AYERS repository
 * staying logged out. A correct password in between logs in, and the next wrong one reports the
 * full count again.
 */
package com.velretro.trade.module.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.velretro.trade.module.order.place.TradeJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stub.backend.BackendRunner;

/** The trade password's retries: each wrong one answers with one retry fewer; the right one starts them anew. */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class TradeLoginRetriesTest {

    static void wrong(Activity activity, int left) {
        TradeJobTest.tradeLogin(activity, "000000");
        // Waits until a dialog with the retry wording appears before asserting on its exact count.
        TradeJobTest.await(() -> TradeJobTest.dialogText().contains("还有"));
        assertTrue(TradeJobTest.dialogText(), TradeJobTest.dialogText().contains("今天还有" + left + "次机会"));
        assertTrue(!TradeAccountManager.INSTANCE.getComponent(TradeAccountType.AYERS).getRepository().isLogin());
        // The dialog is dismissed so no error dialog is left open for the next attempt.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void wrongPasswordsCountDownAndTheRightOneStartsThemAgain() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
        Activity activity = TradeJobTest.activity();
        wrong(activity, 4);
        wrong(activity, 3);
        TradeJobTest.tradeLogin(activity, "246810");
        assertTrue(TradeAccountManager.INSTANCE.isLogin());
        // Reports 4 again rather than 2, which shows the right password reset the count instead of
        // it carrying on.
        wrong(activity, 4);
    }
}
