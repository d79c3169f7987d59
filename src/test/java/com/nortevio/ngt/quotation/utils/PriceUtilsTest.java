package com.nortevio.ngt.quotation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceUtilsTest {

    @Test
    public void zeroIsADashUnlessAskedForAsANumber() {
        assertEquals("12.35", PriceUtils.formatNumber(12.345, false, 2));
        assertEquals("--", PriceUtils.formatNumber(0, false, 2));
        assertEquals("0.00", PriceUtils.formatNumber(0, true, 2));
        assertEquals("--", PriceUtils.formatNumber(Double.NaN, true, 2));
    }
}
