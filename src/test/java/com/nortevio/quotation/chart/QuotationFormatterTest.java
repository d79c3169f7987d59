/*
 * Checks QuotationFormatter's amount text, whose unit depends on size, and its signed change text.
 */
package com.nortevio.quotation.chart;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Amounts in 万 and 亿 by size, and price changes with their sign.
 */
public class QuotationFormatterTest {

    @Test
    public void amountsTakeTheirUnitFromTheirSize() {
        // 9999 stays below the first unit. -25000 / 10000 gives -2.50万, 150000000 / 100000000
        // gives 1.50亿, and the signed form of a negative matches the plain one.
        assertEquals("9999.00", QuotationFormatter.formatAmount(9999));
        assertEquals("-2.50万", QuotationFormatter.formatAmount(-25_000));
        assertEquals("1.50亿", QuotationFormatter.formatAmount(150_000_000));
        assertEquals("-2.50万", QuotationFormatter.formatAmountWithSign(-25_000));
    }

    @Test
    public void aChangeShowsItsSignAndNoPriceShowsDashes() {
        assertEquals("+1.00", QuotationFormatter.formatChange(11f, 10f, 2));
        assertEquals("-1.00", QuotationFormatter.formatChange(10f, 11f, 2));
        // A zero first price gives dashes instead of a change.
        assertEquals("--", QuotationFormatter.formatChange(0f, 10f, 2));
    }
}
