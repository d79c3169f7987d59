package com.lorneza.numberformat;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.nortevio.quotedata.MarketStatus;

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
     * As {@link #getUpDrop(float, float)}, for double prices.
     */
    public static double getUpDrop(double price, double preClose) {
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
     * As {@link #getUpDropPercent(float, float, int)}, for double prices.
     */
    public static String getUpDropPercent(double price, double preClose, int digits) {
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

    /**
     * The change of the last price against the previous close, signed and with the stock's
     * decimals, e.g. "+0.25"; "--" when either is missing (0).
     */
    public static String formatUpDrop(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.statistics == null) {
            return EMPTY;
        }
        double price = stock.dynaQuotation.lastPrice;
        double preClose = stock.statistics.preClosePrice;
        if (price == 0 || preClose == 0) {
            return EMPTY;
        }
        return NumberFormatter.formatSigned(price - preClose, stock.getDecimalDigits());
    }

    /**
     * The day's open with the stock's decimals, "--" when there is none.
     */
    public static String formatOpenPrice(Stock stock) {
        return stock == null || stock.statistics == null ? EMPTY : formatStockPrice(stock, stock.statistics.openPrice);
    }

    /**
     * The day's highest price with the stock's decimals, "--" when there is none.
     */
    public static String formatHighPrice(Stock stock) {
        return stock == null || stock.dynaQuotation == null ? EMPTY : formatStockPrice(stock, stock.dynaQuotation.highestPrice);
    }

    /**
     * The day's lowest price with the stock's decimals, "--" when there is none.
     */
    public static String formatLowPrice(Stock stock) {
        return stock == null || stock.dynaQuotation == null ? EMPTY : formatStockPrice(stock, stock.dynaQuotation.lowestPrice);
    }

    /**
     * The previous close with the stock's decimals, "--" when there is none.
     */
    public static String formatPreClosePrice(Stock stock) {
        return stock == null || stock.statistics == null ? EMPTY : formatStockPrice(stock, stock.statistics.preClosePrice);
    }

    private static String formatStockPrice(Stock stock, double price) {
        if (price == 0 || Double.isNaN(price) || Double.isInfinite(price)) {
            return EMPTY;
        }
        return String.format("%." + stock.getDecimalDigits() + "f", price);
    }

    /**
     * The day's turnover (amount) with 万/亿 units, "--" when there is none.
     */
    public static String formatAmount(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.dynaQuotation.amount == 0) {
            return EMPTY;
        }
        return NumberFormatter.formatWithChineseUnits(stock.dynaQuotation.amount, 2);
    }

    /**
     * The day's volume with 万/亿 units, "--" when there is none.
     */
    public static String formatVolume(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.dynaQuotation.volume == 0) {
            return EMPTY;
        }
        return NumberFormatter.formatWithChineseUnits(stock.dynaQuotation.volume, 2);
    }

    /**
     * The turnover rate (a fraction in the quote) in percent with 2 decimals, e.g. "1.25%"; "--"
     * when there is none.
     */
    public static String formatTurnoverRate(Stock stock) {
        if (stock == null || stock.dynaQuotation == null) {
            return EMPTY;
        }
        return NumberFormatter.formatPercent(stock.dynaQuotation.turnoverRate * 100, 2);
    }

    /**
     * The day's range against the previous close, (highest - lowest) / preClose, in percent with 2
     * decimals; "--" without a previous close.
     */
    public static String formatAmplitude(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.statistics == null || stock.statistics.preClosePrice == 0) {
            return EMPTY;
        }
        double amplitude = (stock.dynaQuotation.highestPrice - stock.dynaQuotation.lowestPrice) / stock.statistics.preClosePrice * 100;
        return String.format("%.2f%%", amplitude);
    }

    /**
     * The total market value with 万/亿 units, "--" when there is none.
     */
    public static String formatMarketValue(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.dynaQuotation.totValue == 0) {
            return EMPTY;
        }
        return NumberFormatter.formatWithChineseUnits(stock.dynaQuotation.totValue, 2);
    }

    /**
     * The static price-earnings ratio (pes) with 2 decimals; zero shows as "0.00".
     */
    public static String formatPe(Stock stock) {
        return stock == null || stock.dynaQuotation == null ? EMPTY : formatFixed(stock.dynaQuotation.pes);
    }

    /**
     * The trailing (TTM) price-earnings ratio (peRatio) with 2 decimals; zero shows as "0.00".
     */
    public static String formatPeTtm(Stock stock) {
        return stock == null || stock.dynaQuotation == null ? EMPTY : formatFixed(stock.dynaQuotation.peRatio);
    }

    /**
     * The trailing dividend per share (ttmdivshr) with 2 decimals; zero shows as "0.00".
     */
    public static String formatTtmdivshr(Stock stock) {
        return stock == null ? EMPTY : formatFixed(stock.ttmdivshr);
    }

    /**
     * The dividend yield: trailing dividend per share against the last price, in percent with 2
     * decimals; "--" without a last price.
     */
    public static String formatDividendYield(Stock stock) {
        if (stock == null || stock.dynaQuotation == null || stock.dynaQuotation.lastPrice == 0) {
            return EMPTY;
        }
        return String.format("%.2f%%", stock.ttmdivshr / stock.dynaQuotation.lastPrice * 100);
    }

    private static String formatFixed(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return EMPTY;
        }
        return String.format("%.2f", value);
    }

    /**
     * The number of rising members of an index (z), "--" when there is no quote.
     */
    public static String formatRiseCount(Stock stock) {
        return stock == null || stock.dynaQuotation == null ? EMPTY : String.valueOf((long) stock.dynaQuotation.z);
    }

    /**
     * The number of falling members of an index (d), "--" when there is no quote.
     */
    public static String formatFallCount(Stock stock) {
        return stock == null || stock.dynaQuotation == null ? EMPTY : String.valueOf((long) stock.dynaQuotation.d);
    }

    /**
     * The quote time (seconds since the epoch) in the given pattern and the default time zone; ""
     * when there is none.
     */
    public static String formatTradeTime(Stock stock, String pattern) {
        if (stock == null || stock.dynaQuotation == null || stock.dynaQuotation.time == 0) {
            return "";
        }
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault())
                .format(new java.util.Date(stock.dynaQuotation.time * 1000));
    }

    /**
     * The trading session of the stock's status as shown in the title: "盘前", "交易中", "盘后" or
     * "已收盘".
     */
    public static String getMarketStatus(Stock stock) {
        if (stock == null) {
            return "";
        }
        switch (MarketStatus.fromStatus(stock.isUsExchange(), stock.status)) {
            case PRE:
                return "盘前";
            case IN_TRADE:
                return "交易中";
            case POST:
                return "盘后";
            default:
                return "已收盘";
        }
    }
}
