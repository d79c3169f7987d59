/*
 * Checks the StatusIconsKt functions that pick drawables for order and cash records. Order status
 * codes fall into groups with big and small icons, and a null or unknown order status yields no
 * icon. An unknown cash status falls back to the failed icon.
 */
package com.velretro.trade.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mt.trade.base.data.entity.ayers.AyersCashIo;
import com.mt.trade.base.data.entity.ayers.AyersOrder;
import com.velretro.trade.R;

import org.junit.Test;

/** Status icons of orders and cash records: the status groups and their fallbacks. */
public class StatusIconsTest {

    /**
     * Builds an order with only its status set.
     */
    private static AyersOrder order(String status) {
        AyersOrder order = new AyersOrder();
        order.setOrderStatus(status);
        return order;
    }

    @Test
    public void orderIconsFollowTheStatusGroups() {
        // The order icon functions return a nullable boxed Integer, so expected ids are boxed for
        // assertEquals to compare objects.
        assertEquals(Integer.valueOf(R.drawable.ic_waiting_big), StatusIconsKt.orderBigIcon(order("PRO")));
        assertEquals(Integer.valueOf(R.drawable.ic_failed_big), StatusIconsKt.orderBigIcon(order("REJ")));
        assertEquals(Integer.valueOf(R.drawable.ic_success_blue), StatusIconsKt.orderSmallIcon(order("FEX")));
        assertEquals(Integer.valueOf(R.drawable.ic_captical_cancel), StatusIconsKt.orderSmallIcon(order("CAN")));
    }

    @Test
    public void noOrUnknownOrderStatusHasNoIcon() {
        assertNull(StatusIconsKt.orderBigIcon(order(null)));
        assertNull(StatusIconsKt.orderSmallIcon(order(null)));
        // An unrecognised order status gives null, whereas an unrecognised cash status gets a
        // fallback icon.
        assertNull(StatusIconsKt.orderBigIcon(order("XYZ")));
    }

    @Test
    public void unknownCashStatusShowsFailed() {
        AyersCashIo cashIo = new AyersCashIo();
        cashIo.setStatus("13");
        // cashIoStatusIcon is compared as a plain int, since it returns an icon here even for an
        // unknown status.
        assertEquals(R.drawable.ic_success_blue_1, StatusIconsKt.cashIoStatusIcon(cashIo));
        cashIo.setStatus("Q");
        // "Q" matches no cash status group, so the failed icon is used.
        assertEquals(R.drawable.ic_captical_failed, StatusIconsKt.cashIoStatusIcon(cashIo));
    }
}
