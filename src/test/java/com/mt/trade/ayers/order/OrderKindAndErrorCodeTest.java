package com.mt.trade.ayers.order;

import static org.junit.Assert.assertEquals;

import com.mt.trade.ayers.data.entity.AyersErrorCode;
import com.mt.trade.base.data.entity.ayers.OrderType;
import com.mt.trade.base.order.place.OrderErrorCode;
import com.mt.trade.base.order.place.OrderTypeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Order type and error code mapping: Ayers order kinds offered with their code, label and type,
 * and Ayers error codes turned into order results.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderKindAndErrorCodeTest {

    @Test
    public void orderKindsOfferTheirCodeLabelAndType() {
        OrderTypeItem sl = OrderKind.SL.toOrderInfo();
        // The stop-loss kind shares code "E" with the enhanced limit order.
        assertEquals("E", sl.getType());
        assertEquals("条件单", sl.getName());
        assertEquals(OrderType.SL_TYPE, sl.getOrderType());
        assertEquals(OrderType.L_TYPE, OrderKind.E.toOrderInfo().getOrderType());
        assertEquals(OrderType.L_TYPE, OrderKind.PL.toOrderInfo().getOrderType());
        assertEquals(OrderType.A_TYPE, OrderKind.M.toOrderInfo().getOrderType());
        assertEquals(OrderType.A_TYPE, OrderKind.A.toOrderInfo().getOrderType());
        assertEquals(OrderType.SL_TYPE, OrderType.typeOf("SL"));
    }

    @Test
    public void ayersErrorCodesMapToOrderResults() {
        assertEquals(OrderErrorCode.CODE_OPEN_AUCTION,
                ErrorCodeMapper.INSTANCE.fromCode(AyersErrorCode.PRE_CALL_AUCTION.getCode()));
        assertEquals(OrderErrorCode.CODE_CLOSE_AUCTION,
                ErrorCodeMapper.INSTANCE.fromCode(AyersErrorCode.AFTER_CALL_AUCTION.getCode()));
        assertEquals(OrderErrorCode.CODE_UNABLE_CANCEL, ErrorCodeMapper.INSTANCE.fromCode(31204));
        // Codes with no entry, like the generic failure, do not stop the order.
        assertEquals(OrderErrorCode.CODE_SUCC, ErrorCodeMapper.INSTANCE.fromCode(AyersErrorCode.FAILED.getCode()));
    }

    @Test
    public void parameterCheckFailureIsNotTheOutOfAuctionRefusal() {
        assertEquals(OrderErrorCode.CODE_PARAMETER_CHECK_ERROR,
                ErrorCodeMapper.INSTANCE.fromCode(AyersErrorCode.PARAMETER_CHECK_ERROR.getCode()));
        assertEquals(OrderErrorCode.CODE_UN_CALL_AUCTION,
                ErrorCodeMapper.INSTANCE.fromCode(AyersErrorCode.UN_CALL_AUCTION.getCode()));
    }
}
