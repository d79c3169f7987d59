package com.lorneza.numberformat;

import com.lorneza.data.Stock;

/**
 * The value whose sign picks a stock's rise/fall colour.
 */
public class StockColorHelper {

    /**
     * Last price minus previous close; 0 when the quote or the statistics are missing, or there
     * is no last price yet.
     */
    public static double getChangeValue(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.statistics == null
                || stock.dynaQuotation.lastPrice == 0) {
            return 0;
        }
        return stock.dynaQuotation.lastPrice - stock.statistics.preClosePrice;
    }

    /**
     * The direction of {@link #getChangeValue(Stock)}: 1 for a rise, -1 for a fall, 0 when
     * unchanged or unknown.
     */
    public static int getUpDownType(Stock stock) {
        double change = getChangeValue(stock);
        return change > 0 ? 1 : (change < 0 ? -1 : 0);
    }
}
