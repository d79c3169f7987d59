package com.lorneza.numberformat;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;

/**
 * Quote texts of a stock: price, change and change percent, for the regular session (period 0),
 * pre-market (1) or post-market (2). A missing value shows as "--".
 */
public class FdStockUtils {

    public static final String EMPTY = "--";

    /**
     * price minus preClose; 0 when either is missing (0).
     */
    public static float getUpDrop(float price, float preClose) {
        if (price == 0 || preClose == 0) {
            return 0;
        }
        return price - preClose;
    }

    /**
     * The change of price against preClose in percent, signed, e.g. "+1.25%" or "-0.40%"; "--" when
     * either is missing (0).
     */
    public static String getUpDropPercent(float price, float preClose, int digits) {
        if (price == 0 || preClose == 0) {
            return EMPTY;
        }
        return NumberFormatter.formatSigned((price - preClose) / preClose * 100, digits) + "%";
    }

    /**
     * The change percent of a session, with 2 decimals. Period 0 compares the last price with the
     * previous close; pre- and post-market compare their own last price with the regular last
     * price. Without the data "--", or "0.00%" when negated.
     */
    public static String formatUpDropPercent(Stock stock, boolean negated, int period) {
        double base = 0;
        double price = 0;
        if (stock != null && stock.dynaQuotation != null) {
            DynaQuotation dyna = stock.dynaQuotation;
            if (period == 1) {
                price = dyna.preData != null ? dyna.preData.lastPrice : 0;
                base = dyna.lastPrice;
            } else if (period == 2) {
                price = dyna.postData != null ? dyna.postData.lastPrice : 0;
                base = dyna.lastPrice;
            } else {
                price = dyna.lastPrice;
                base = stock.statistics != null ? stock.statistics.preClosePrice : 0;
            }
        }
        if (price == 0 || base == 0) {
            return negated ? NumberFormatter.formatSigned(0, 2) + "%" : EMPTY;
        }
        return NumberFormatter.formatSigned((price - base) / base * 100, 2) + "%";
    }

    /**
     * The last price with the stock's decimals, "--" when there is none.
     */
    public static String formatPrice(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.dynaQuotation.lastPrice == 0) {
            return EMPTY;
        }
        return String.format("%." + stock.getDecimalDigits() + "f", stock.dynaQuotation.lastPrice);
    }

    /**
     * A share count with 万/亿 units, e.g. 12345 gives "1.23万".
     */
    public static String formatVolume(long volume) {
        return NumberFormatter.formatWithChineseUnits(volume, 2);
    }
}
