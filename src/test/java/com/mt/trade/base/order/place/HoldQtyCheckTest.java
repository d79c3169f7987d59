/*
 * Each case passes checkHoldQty a held balance, or null, and an order status, and compares only
 * the codes. The stock order model checks a sell against the held quantity. The Ayers model is
 * also checked on a buy against the order's maximum buy quantity.
 */
package com.mt.trade.base.order.place;

import static org.junit.Assert.assertEquals;

import com.mt.trade.ayers.order.AyersSTKOrderModel;
import com.mt.trade.base.data.entity.ayers.AyersClientBalance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Placing an order: a sell may not exceed the holding, and an Ayers buy may not exceed the buying
 * power.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldQtyCheckTest {

    /**
     * The side is "S" or "B"; the maximum buy quantity serves as the buying power for the Ayers
     * case.
     */
    private static TradeMainStatus order(String side, int qty, int buyPower) {
        TradeMainStatus status = new TradeMainStatus();
        status.setSide(side);
        status.setOrderQty(qty);
        status.setMaxBuyQty(buyPower);
        return status;
    }

    /**
     * The held quantity is a string, as the balance stores it.
     */
    private static AyersClientBalance holding(String qty) {
        AyersClientBalance balance = new AyersClientBalance();
        balance.setQty(qty);
        return balance;
    }

    @Test
    public void sellingMoreThanHeldIsRejected() {
        // The model gets a blank status of its own; the check reads the order passed to it.
        STKOrderModel model = new STKOrderModel(new TradeMainStatus());
        assertEquals(OrderErrorCode.CODE_HOLDQTY.getCode(), model.checkHoldQty(holding("300"), order("S", 500, 0)).getCode());
        // A null balance on a sell counts as holding nothing, so any sell quantity is rejected.
        assertEquals(OrderErrorCode.CODE_HOLDQTY.getCode(), model.checkHoldQty(null, order("S", 100, 0)).getCode());
        // The limit is inclusive: selling exactly the 300 held passes.
        assertEquals(OrderErrorCode.CODE_SUCC.getCode(), model.checkHoldQty(holding("300"), order("S", 300, 0)).getCode());
        // A buy passes this model's check even with no holding and a buying power of 0.
        assertEquals(OrderErrorCode.CODE_SUCC.getCode(), model.checkHoldQty(null, order("B", 500, 0)).getCode());
    }

    @Test
    public void ayersBuyBeyondBuyingPowerIsRejected() {
        AyersSTKOrderModel model = new AyersSTKOrderModel(new TradeMainStatus());
        // 200 over a buying power of 100 is rejected; 100 against 100 passes.
        assertEquals(OrderErrorCode.CODE_BUYPWR.getCode(), model.checkHoldQty(null, order("B", 200, 100)).getCode());
        assertEquals(OrderErrorCode.CODE_SUCC.getCode(), model.checkHoldQty(null, order("B", 100, 100)).getCode());
    }
}
