/*
 * Stand-in for a helper of this build of MPAndroidChart (com.github.mikephil.charting): applies an
 * ex-rights adjustment rule (the rule string the quote server sends) to a price. The rule format is
 * not known here: a rule that is a plain number is taken as the factor the price is multiplied by;
 * any other rule leaves the price as it is.
 */
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;

public class PriceAdjustUtils {

    public static double adjust(String price, String rule) {
        double value = Double.parseDouble(price);
        if (rule == null) {
            return value;
        }
        try {
            return new BigDecimal(price).multiply(new BigDecimal(rule.trim())).doubleValue();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
