package com.velretro.trade.module.order.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.ggt.widget.ToastUtils;
import com.velretro.trade.module.ipo.AmountValidator;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Limits the trade pages check before they ask the server: the history query range (last two
 * months, start not after end) and the IPO apply amount (at most 5,000,000).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryAndApplyLimitsTest {

    @Before
    public void setUp() {
        // A rejected range shows a toast, which needs the toast helper's context.
        ToastUtils.init(RuntimeEnvironment.getApplication());
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c.getTime();
    }

    @Test
    public void historyRangeMustBeOrderedAndWithinTwoMonths() {
        assertEquals(0, DateRangeChecker.checkDateRange(daysAgo(10), daysAgo(1)).getCode());
        assertEquals(-2, DateRangeChecker.checkDateRange(daysAgo(1), daysAgo(10)).getCode());
        assertEquals(-2, DateRangeChecker.checkDateRange(daysAgo(70), daysAgo(1)).getCode());
    }

    @Test
    public void ipoAmountAboveFiveMillionIsOverTheLimit() {
        assertFalse(AmountValidator.INSTANCE.isAmountOverLimit("5000000"));
        assertTrue(AmountValidator.INSTANCE.isAmountOverLimit("5000000.01"));
        assertFalse(AmountValidator.INSTANCE.isAmountOverLimit(" "));
        assertFalse(AmountValidator.INSTANCE.isAmountOverLimit("abc"));
    }
}
