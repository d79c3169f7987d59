package com.mt.trader.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts shown with the 亿 / 万 units: thresholds, rounding and sign. */
public class NumberFormatUtilTest {

    @Test
    public void formatAmountPicksTheUnitAndKeepsTheSign() {
        assertEquals("1.23亿", NumberFormatUtil.formatAmount(123456789));
        assertEquals("-1.50万", NumberFormatUtil.formatAmount(-15000));
        assertEquals("9999.50", NumberFormatUtil.formatAmount(9999.5));
    }

    @Test
    public void exactlyOneYiIsShownInWanByFormatAmountButInYiByTheOthers() {
        // formatAmount switches to 亿 only above 1亿; the whole and mixed formats switch at 1亿
        assertEquals("10000.00万", NumberFormatUtil.formatAmount(100000000));
        assertEquals("1亿", NumberFormatUtil.formatWholeAmount(100000000));
        assertEquals("1.00亿", NumberFormatUtil.formatMixedAmount(100000000));
    }

    @Test
    public void mixedAndOneDecimalFormatsRoundBelowOneYi() {
        assertEquals("2万", NumberFormatUtil.formatMixedAmount(15000));
        assertEquals("-999", NumberFormatUtil.formatMixedAmount(-999.4));
        assertEquals("1.5万", NumberFormatUtil.formatAmountOneDecimal(15000));
        assertEquals("1000", NumberFormatUtil.formatAmountOneDecimal(999.5));
        assertEquals("-1.5万", NumberFormatUtil.formatAmountOneDecimal(-15000));
    }
}
