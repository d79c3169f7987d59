package com.nortevio.ngt.quotation.utils;

import com.nortevio.ngt.quotation.data.QuotationType;

import java.util.Locale;

/**
 * Quotation helpers.
 */
public class PriceUtils {

    /**
     * Takes a lower-case market code. Shanghai codes 000xxx and Shenzhen codes 399xxx are the A-share
     * indexes; an HK code made of letters (e.g. "hkhsi", where stocks are digits) and a US code
     * written "us.xxx" or "usindexxxx" (e.g. "us.dji") name an index too. Everything else is an
     * individual stock.
     */
    public static QuotationType getQuotationType(String marketCode) {
        if (marketCode == null) {
            return QuotationType.INDIVIDUAL;
        }
        if (marketCode.startsWith("sh000") || marketCode.startsWith("sz399")) {
            return QuotationType.INDEX;
        }
        if (marketCode.startsWith("hk") && marketCode.length() > 2 && marketCode.substring(2).matches("[a-z]+")) {
            return QuotationType.INDEX;
        }
        if (marketCode.startsWith("us.") || marketCode.startsWith("usindex")) {
            return QuotationType.INDEX;
        }
        return QuotationType.INDIVIDUAL;
    }

    /**
     * The value with the given number of decimals; NaN or infinity gives "--", and so does zero
     * unless zeroAsNumber is set (zero then shows as "0.00" and the like).
     */
    public static String formatNumber(double value, boolean zeroAsNumber, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value) || (value == 0 && !zeroAsNumber)) {
            return "--";
        }
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
