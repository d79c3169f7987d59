/*
 * Checks a sell of 100000 shares of 00700 at 400.0 in two places using TradeJobTest's helpers: the
 * order screen's own check must refuse it with the holding-quantity code, and once forced past
 * that check, the back end must answer with that code's message.
 */
package com.velretro.trade.module.order.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trade.base.order.place.OrderErrorCode;
import com.mt.trade.base.order.place.OrderResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * A sell beyond the holding: the order screen refuses it with the app's message, and an order sent anyway (the
 * screen's "place still" path) is refused by the back end with the same message.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class OrderRulesTest {

    @Test
    public void sellBeyondTheHoldingIsRefusedByTheScreenAndTheBackEnd() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
        Activity activity = TradeJobTest.activity();
        // 246810 is the password that opens the session in TradeJobTest; 135790 is the one refused
        // there.
        TradeJobTest.tradeLogin(activity, "246810");
        assertTrue(TradeAccountManager.INSTANCE.isLogin());

        TradeViewModel vm = TradeJobTest.orderScreen(activity, "00700", "腾讯控股", false);
        vm.updatePrice(400.0, true);
        vm.setQuantity(100000);
        vm.checkAndPlaceOrder();
        // Either event ends the check, so a sell that passes unexpectedly leaves the refusal null
        // and fails the next assert instead of hanging.
        TradeJobTest.await(() -> vm.getOrderVaResultEvent().getValue() != null || vm.getPlacedOrderEvent().getValue() != null);
        OrderResult refused = vm.getOrderVaResultEvent().getValue();
        assertNotNull(refused);
        assertEquals(OrderErrorCode.CODE_HOLDQTY.getCode(), refused.getCode());

        vm.stillPlaceOrder(refused);
        TradeJobTest.await(() -> vm.getPlacedOrderEvent().getValue() != null);
        vm.placeOrder();
        // Waiting on an error or an order means an accepted order also ends the wait, and then
        // fails on the message comparison.
        TradeJobTest.await(() -> vm.getErrorMessage().getValue() != null || vm.getOrderLiveData().getValue() != null);
        assertEquals(OrderErrorCode.CODE_HOLDQTY.getMessage(), String.valueOf(vm.getErrorMessage().getValue()));
    }
}
