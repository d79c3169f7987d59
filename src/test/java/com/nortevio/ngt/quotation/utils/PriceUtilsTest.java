/*
 * Checks PriceUtils' text for prices, changes, change ratios, amplitudes and percents, especially
 * which inputs give the placeholder "--".
 */
package com.nortevio.ngt.quotation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceUtilsTest {

    @Test
    public void zeroIsADashUnlessAskedForAsANumber() {
        // 12.345 shows as 12.35 at two places. A zero is a dash unless the second argument asks
        // for a number, and NaN is a dash either way.
        assertEquals("12.35", PriceUtils.formatNumber(12.345, false, 2));
        assertEquals("--", PriceUtils.formatNumber(0, false, 2));
        assertEquals("0.00", PriceUtils.formatNumber(0, true, 2));
        assertEquals("--", PriceUtils.formatNumber(Double.NaN, true, 2));
    }

    @Test
    public void changeIsSignedAndMissingPricesShowADash() {
        assertEquals("+0.50", PriceUtils.formatChange(10.5f, 10f, 2));
        assertEquals("-0.50", PriceUtils.formatChange(9.5f, 10f, 2));
        assertEquals("0.00", PriceUtils.formatChange(10f, 10f, 2));
        // A zero second price gives a dash.
        assertEquals("--", PriceUtils.formatChange(10f, 0f, 2));
        // (11 - 10) / 10 gives 0.1. A zero first price gives a ratio of 0.
        assertEquals(0.1, PriceUtils.getChangeRatio(11f, 10f), 1e-6);
        assertEquals(0, PriceUtils.getChangeRatio(0f, 10f), 0);
    }

    @Test
    public void amplitudeAndPercentTexts() {
        // (11 - 9) / 10 gives 20.00%. A zero third argument gives a dash.
        assertEquals("20.00%", PriceUtils.formatAmplitude(11f, 9f, 10f, 2));
        assertEquals("--", PriceUtils.formatAmplitude(11f, 9f, 0f, 2));
        assertEquals("1.50%", PriceUtils.formatPercent(1.5, false, 2));
        // A zero percent is a dash when the second argument is false.
        assertEquals("--", PriceUtils.formatPercent(0, false, 2));
    }
}
