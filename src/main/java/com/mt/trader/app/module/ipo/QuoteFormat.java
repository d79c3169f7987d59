package com.mt.trader.app.module.ipo;

import android.text.TextUtils;

import com.nortevio.ngt.quotation.data.HKIndex;
import com.nortevio.stock.chart.util.DecimalMath;
import com.lorneza.data.Stock;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 美股模块的帮助类，包括了一些格式化的方法
 */
public class QuoteFormat {


    /**
     * Returns true only for the three symbols listed below; a null stock or a null symbol gives
     * false.
     */
    public static boolean isIndexStock(Stock stock) {
        if (stock != null && stock.symbol != null) {
            if (stock.symbol.equals("DIA") || stock.symbol.equals("QQQ") || stock.symbol.equals("SPY")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the same three symbols that isIndexStock accepts to their index codes; any other input,
     * null included, yields an empty string.
     */
    public static String getIndexCode(Stock stock) {
        if (stock != null && stock.symbol != null) {
            if ("DIA".equals(stock.symbol)) {
                return "DJI";
            } else if ("QQQ".equals(stock.symbol)) {
                return "IXIC";
            } else if ("SPY".equals(stock.symbol)) {
                return "INX";
            }
        }

        return "";
    }

    /**
     * True for both 0.0 and -0.0; NaN gives false because NaN never equals 0.
     */
    public static boolean isZero(double a) {
        return Math.abs(a) == 0;
    }

    /**
     * 判断字符串是否为空字符串。
     */
    public static boolean isEmptyString(String string) {
        // Null and zero-length strings both count as empty, and the numeric converters below use
        // this check to skip parsing.
        return string == null || string.length() == 0 || "".equals(string);
    }

    /**
     * 检查数字的有效性
     */
    public static boolean isInvalidNumber(double d) {
        // The formatters use this check to print "- -" instead of "NaN" or "Infinity".
        return Double.isNaN(d) || Double.isInfinite(d);
    }

    /**
     * 从带格式的字符串解析出数字
     */
    public static double parseDecimal(String value) {
        // DecimalFormat follows the default locale, so the grouping and decimal separators depend
        // on the device; under an English-style locale "1,234.5" parses to 1234.5.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setGroupingUsed(true);

        // The value stays 0.0 when parse throws ParseException, so an unparseable string gives the
        // same result as zero.
        double amount = 0.0d;
        try {
            amount = decimalFormat.parse(value).doubleValue();
        } catch (ParseException e) {
            // ignore
        }
        return amount;
    }

    /**
     * 把一个 Object 转化成 String
     */
    public static String toText(Object value) {
        // Null becomes an empty string rather than "null", which the numeric converters then treat
        // as having no value.
        if (value == null) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * 把一个 Object 转化成 Long
     */
    public static long toLong(Object value) {
        // Null, empty or non-integer text such as "12.5" all leave the result at 0.
        long d = 0l;
        String s = toText(value);
        if (!isEmptyString(s)) {
            try {
                d = Long.parseLong(s);
            } catch (Exception e) {
                // ignore
            }
        }
        return d;
    }

    /**
     * 把一个 Object 转化成 double，解析失败时返回 NaN
     */
    public static double toDouble(Object value) {
        // Null or empty text gives 0.0, while text that fails to parse gives NaN; callers such as
        // formatLargeAmount turn that NaN into "- -".
        double d = 0.0d;
        String s = toText(value);
        if (!isEmptyString(s)) {
            try {
                d = Double.parseDouble(s);
            } catch (Exception e) {
                d = Double.NaN;
            }
        }
        return d;
    }

    public static float toFloat(Object value) {
        float d = 0.0f;
        String s = toText(value);
        if (!isEmptyString(s)) {
            try {
                d = Float.parseFloat(s);
            } catch (Exception e) {
                // ignore
            }
        }
        return d;
    }

    /**
     * 四舍五入
     */
    public static double roundTo(double value, int n) {
        return toDouble(String.format(Locale.ROOT, "%." + n + "f", value));
    }

    /**
     * 不加组的格式化数字，会根据数据范围：小于100，保持2位小数；大于100且小于1000，保持1位小数；其余不保留小数
     */
    public static String formatPriceAuto(double value) {
        if (isInvalidNumber(value)) {
            return "- -";
        }

        // The number of decimals depends on the range: 42.5 gets 2 and prints "42.50", 250 gets 1
        // and prints "250.0", and values from 1000 up get none.
        int n = 0;
        if (value < 100) {
            n = 2;
        } else if (value > 100 && value < 1000) {
            n = 1;
        }

        String text;
        // Unlike roundTo, this uses the default locale, so the decimal separator follows the
        // device setting.
        text = String.format("%." + n + "f", value);

        return text;
    }

    /**
     * 按照格式化数字并添加组字符
     *
     * @param n 保留的小数位数
     */
    public static String formatGrouped(double value, int n) {
        if (isInvalidNumber(value)) {
            return "- -";
        }

        String text;
        // The comma flag inserts grouping separators; formatGrouped(1234567.891, 2) gives
        // "1,234,567.89" under an English-style default locale.
        text = String.format("%,." + n + "f", value);

        return text;
    }

    /**
     * 不加组的格式化数字，保留 n 位小数
     */
    public static String formatFixed(double value, int n) {
        if (isInvalidNumber(value)) {
            return "- -";
        }

        return String.format("%." + n + "f", value);
    }

    /**
     * 按照格式化大额（比如成交金额）。不大于99999时取整显示；
     * 更大时会转成万，亿，万亿
     */
    public static String formatLargeAmount(Object value) {
        double d = toDouble(value);
        if (isInvalidNumber(d)) {
            return "- -";
        }

        String text;
        // The thresholds choose the unit, and formatPriceAuto then chooses the decimals for the
        // scaled value. For example, 123456 becomes 12.3456 and prints "12.35万", and 250000000
        // becomes 2.5 and prints "2.50亿".
        if (d > 999999999999.0d) {
            text = formatPriceAuto(d / 1000000000000.0d) + "万亿";
        } else if (d > 99999999.0d) {
            text = formatPriceAuto(d / 100000000d) + "亿";
        } else if (d > 99999.0d) {
            text = formatPriceAuto(d / 10000.0d) + "万";
        } else {
            // The (int) cast truncates toward zero, so 99999.9 prints "99999"; negative values
            // always land here because none of them passes a threshold.
            text = String.valueOf((int) d);
        }

        return text;
    }

    /**
     * 保留多少位小数的格式化
     */
    public static String formatAmountWithDigits(Object value, int i) {
        double d = toDouble(value);
        if (isInvalidNumber(d)) {
            return "- -";
        }

        String text;
        // Same scaling as formatLargeAmount, but with caller-chosen decimals and no 万亿 tier:
        // formatAmountWithDigits(25000, 1) scales to 2.5 and prints "2.5万".
        if (d > 99999999.0d) {
            text = String.format("%." + i + "f", d / 100000000d) + "亿";
        } else if (d > 9999.0d) {
            text = String.format("%." + i + "f", d / 10000.0d) + "万";
        } else {
            text = String.valueOf((int) d);
        }

        return text;
    }

    /**
     * 格式化同时处理 0 的情况。当数字为0并且 hideZero 为 false，则显示 "- -"
     *
     * @param number    需要格式化的数字
     * @param hideZero  为 false 时 0 值显示为 "- -"
     * @param precision 需要保留的小数位数
     * @return 返回格式化后的值
     */
    public static String formatNumber(double number, boolean hideZero, int precision) {
        String text;
        // An exact zero becomes the placeholder only when hideZero is false; every other value
        // goes through DecimalMath.toFixedString with the given precision.
        if (!hideZero && number == 0) {
            text = "- -";
        } else {
            text = DecimalMath.toFixedString(number, precision);
        }
        return text;
    }

    /**
     * 将交易数值转化为"万/亿"单位数值
     */
    public static String formatTurnover(double turnover) {
        // The units follow powers of ten. For example, 123456 is divided by 10000 to 12.3456 and
        // sent to formatNumber with two decimals plus "万". Values from 10^8 use "亿" and values
        // from 10^12 use "万亿", while negative values fall into the unscaled branch.
        if (turnover == 0) {
            return "0";

        } else if (turnover < 10000) {
            return formatNumber(turnover, true, 2);

        } else if (turnover < 100000000) {
            // 万
            double result = turnover / 10000;
            return formatNumber(result, true, 2) + "万";

        } else if (turnover < 1000000000000D) {
            // 亿
            double result = turnover / 100000000D;
            return formatNumber(result, true, 2) + "亿";

        } else {
            // 万亿
            double result = turnover / 1000000000000D;
            return formatNumber(result, true, 2) + "万亿";
        }
    }

    /**
     * 将交易量转化为"万/亿"单位量，保留2位小数
     */
    public static String formatVolume(double volume) {
        String text;
        // Zero returns a literal "0" before any formatting. Values below 10000, negatives
        // included, keep two decimals without scaling, so 2500 is passed on as 2500 with precision
        // 2.
        if (volume == 0) {
            return "0";

        } else if (volume < 10000) {


            int type = (int) (volume / 1000);
            if (type != 0) {

                // 保留2位小数
                text = formatNumber(volume, true, 2);
            } else {


                type = (int) (volume / 100);
                if (type != 0) {

                    // 保留2位小数
                    text = formatNumber(volume, true, 2);
                } else {

                    // 保留2位小数
                    text = formatNumber(volume, true, 2);
                }
            }

        } else if (volume < 100000000) {


            // Between 10^4 and 10^8 the volume is divided by 10000 and formatted with two decimals
            // plus "万"; for example, 5000000 becomes 500 followed by "万".
            int type = (int) (volume);
            if (type / 10000000 != 0) {
                text = formatNumber(volume / 10000, true, 2) + "万";
            } else if (type / 1000000 != 0) {

                // 保留2位小数
                text = formatNumber(volume / 10000, true, 2) + "万";
            } else {

                // 保留2位小数
                text = formatNumber(volume / 10000, true, 2) + "万";
            }

        } else {

            // 保留2位小数
            text = formatNumber(volume / 100000000, true, 2) + "亿";
        }
        return text;
    }

    /**
     * Works like formatVolume, except that volumes below 10000 print with no decimals; from 10000
     * upward the scaled 万 and 亿 values still keep two decimals.
     */
    public static String formatVolumeInteger(double volume) {
        String text;
        if (volume == 0) {
            return "0";

        } else if (volume < 10000) {


            int type = (int) (volume / 1000);
            if (type != 0) {

                // 不保留小数
                text = formatNumber(volume, true, 0);
            } else {


                type = (int) (volume / 100);
                if (type != 0) {

                    // 不保留小数
                    text = formatNumber(volume, true, 0);
                } else {

                    // 不保留小数
                    text = formatNumber(volume, true, 0);
                }
            }

        } else if (volume < 100000000) {


            int type = (int) (volume);
            if (type / 10000000 != 0) {
                text = formatNumber(volume / 10000, true, 2) + "万";
            } else if (type / 1000000 != 0) {

                // 保留2位小数
                text = formatNumber(volume / 10000, true, 2) + "万";
            } else {

                // 保留2位小数
                text = formatNumber(volume / 10000, true, 2) + "万";
            }

        } else {

            // 保留2位小数
            text = formatNumber(volume / 100000000, true, 2) + "亿";
        }
        return text;
    }

    /**
     * 将价格变化格式化。比如带有正负符号或在 0 是 "- -"
     *
     * @param number    需要格式化的数字
     * @param hideZero  为 false 时 0 值显示为 "- -"
     * @param precision 需要保留的小数位数
     * @param showSign  是否显示正号
     * @return 返回格式化后的值
     */
    public static String formatChange(double number, boolean hideZero, int precision, boolean showSign) {
        String text;
        // An exact zero shows "- -" when hideZero is false. Otherwise a "+" is added only for
        // positive numbers when showSign is true, and zero or negative values get no added prefix.
        if (!hideZero && number == 0) {
            text = "- -";
        } else {
            if (number > 0 && showSign) {
                text = "+" + DecimalMath.toFixedString(number, precision);
            } else {
                text = DecimalMath.toFixedString(number, precision);
            }
        }
        return text;
    }

    /**
     * Passes priceType 0, which formats the last price with hideZero fixed to false, so a zero
     * price shows "- -".
     */
    public static String getLastPriceText(Stock stock) {
        return formatPrice(stock, false, 0);
    }

    public static String formatPrice(Stock stock, boolean hideZero, int priceType) {
        String result;
        if (stock != null && stock.dynaQuotation != null) {
            // Types 0, 1 and 2 ignore the caller's hideZero and format with false. Type 1 reads
            // preData and type 2 reads postData, and when the chosen data is null or the type is
            // unknown, the regular lastPrice is used with the caller's hideZero; priceType 2 with
            // null postData is one such fallback.
            if (priceType == 0) {
                double lastPrice = stock.dynaQuotation.lastPrice;
                result = formatNumber(lastPrice, false, 2);
            } else if (priceType == 1 && stock.dynaQuotation.preData != null) {
                result = formatNumber(stock.dynaQuotation.preData.lastPrice, false, 2);
            } else if (priceType == 2 && stock.dynaQuotation.postData != null) {
                result = formatNumber(stock.dynaQuotation.postData.lastPrice, false, 2);

            } else {
                result = formatNumber(stock.dynaQuotation.lastPrice, hideZero, 2);
            }
        } else {
            // Without a stock or a quotation, zero is formatted, which gives "- -" unless hideZero
            // is true.
            result = formatNumber(0, hideZero, 2);
        }
        return result;
    }

    /**
     * A nav of exactly zero, or a missing quotation, keeps "- -"; any other nav goes to
     * toFixedString with two decimals.
     */
    public static String getNavText(Stock stock) {
        String navText = "- -";
        if (stock != null && stock.dynaQuotation != null) {
            if (!isZero(stock.dynaQuotation.nav)) {
                navText = DecimalMath.toFixedString(stock.dynaQuotation.nav, 2);
            }
        }
        return navText;
    }

    public static String getPriceChange(Stock stock) {
        return formatPriceChange(stock, false, 0);
    }

    /**
     * A change is computed only when preClosePrice and the chosen price are both positive.
     * priceType 0 subtracts preClosePrice from lastPrice, so 10.5 - 10 gives 0.5, shown with a
     * leading "+". Types 1 and 2 instead subtract the regular lastPrice from the preData or
     * postData lastPrice.
     */
    public static String formatPriceChange(Stock stock, boolean hideZero, int priceType) {
        String result;
        if (stock != null && stock.dynaQuotation != null) {
            if (stock.statistics != null) {
                double preClosePrice = stock.statistics.preClosePrice;
                if (preClosePrice > 0.0d) {
                    if (priceType == 0 && stock.dynaQuotation.lastPrice > 0.0d) {
                        // hideZero is passed as true here, so a price that has not moved prints a
                        // zero value rather than the placeholder.
                        result = formatChange(stock.dynaQuotation.lastPrice - preClosePrice, true, 2, true);
                    } else if (priceType == 1 && stock.dynaQuotation.preData != null && stock.dynaQuotation.preData.lastPrice > 0.0d) {
                        result = formatChange(stock.dynaQuotation.preData.lastPrice - stock.dynaQuotation.lastPrice, true, 2, true);
                    } else if (priceType == 2 && stock.dynaQuotation.postData != null && stock.dynaQuotation.postData.lastPrice > 0.0d) {
                        result = formatChange(stock.dynaQuotation.postData.lastPrice - stock.dynaQuotation.lastPrice, true, 2, true);

                    } else {
                        // Every fallback branch formats zero with the caller's hideZero, so it
                        // prints "- -" when hideZero is false.
                        result = formatChange(0, hideZero, 2, true);
                    }
                } else {
                    result = formatChange(0, hideZero, 2, true);

                }
            } else {
                result = formatChange(0, hideZero, 2, true);

            }
        } else {
            result = formatChange(0, hideZero, 2, true);
        }
        return result;
    }

    public static String formatVolumeText(Stock stock, int type, boolean showZero) {
        String volumeText = "- -";
        // When isFuExchange() is true and market is non-null, the volume is shown in 手 without
        // dividing by type. In the next branch, a volume of 25000 with type 100 becomes 250 before
        // formatVolume formats it.
        if (stock != null && stock.market != null && stock.dynaQuotation != null && stock.isFuExchange()) {
            volumeText = formatVolume(stock.dynaQuotation.volume) + "手";
        } else if (stock != null && stock.dynaQuotation != null) {
            // type 为 0 时按股显示，否则按每手 type 股换算成手
            volumeText = type == 0
                    ? formatVolume(stock.dynaQuotation.volume) + "股"
                    : formatVolume(stock.dynaQuotation.volume / type) + "手";
        } else if (showZero) {
            // showZero only matters when the stock or its dynaQuotation is null, and it then
            // yields "0" instead of "- -".
            volumeText = "0";
        }
        return volumeText;
    }

    /**
     * 获取成交量
     */
    public static String getVolumeText(Stock stock) {
        // Passes type 0 and showZero false, so the volume is shown in shares and a missing
        // quotation yields "- -".
        return formatVolumeText(stock, 0, false);
    }

    public static String getSharesOut(Stock stock) {
        // With showZero false, a missing or failed value returns "- -".
        return formatSharesOut(stock, false);

    }

    private static String formatSharesOut(Stock stock, boolean showZero) {
        String sharesOutText = "- -";
        if (stock != null) {
            if (stock.dynaQuotation != null || stock.stockDetail != null) {
                try {
                    // The quotation's sharesOut is preferred, and the stockDetail string is parsed
                    // only when that value is absent or not positive. For example, a quotation
                    // sharesOut of 0 with stockDetail "1200000" gives 1200000, which formatVolume
                    // shows as 120 with "万" before "股" is appended.
                    double sharesOut = stock.dynaQuotation != null ? stock.dynaQuotation.sharesOut : 0;
                    if (sharesOut <= 0 && (stock.stockDetail != null && !TextUtils.isEmpty(stock.stockDetail.sharesOut))) {
                        sharesOut = Double.valueOf(stock.stockDetail.sharesOut);
                    }

                    if (sharesOut > 0) {
                        sharesOutText = formatVolume(sharesOut) + "股";
                    } else {
                        if (showZero) {
                            sharesOutText = "0.00";
                        }
                    }
                } catch (Throwable e) {
                    // Reached when Double.valueOf rejects the stockDetail string; the result then
                    // falls back exactly as for a missing value.
                    if (showZero) {
                        sharesOutText = "0.00";
                    }
                }
            } else {
                if (showZero) {
                    sharesOutText = "0.00";
                }
            }
        } else {
            if (showZero) {
                sharesOutText = "0.00";
            }
        }
        return sharesOutText;
    }

    /**
     * 获取开盘价与前一天收盘价比较, 根据数字返回对应的状态:
     * 0: 昨收  1: 涨 2: 跌
     */
    public static int getHkIndexTrend(HKIndex stock) {
        // Compares open against preClose only; a null index or equal prices give 0.
        int trend = 0;
        if (stock != null) {
            double diff = stock.open - stock.preClose;
            if (diff > 0) {
                trend = 1;
            } else if (diff < 0) {
                trend = 2;
            }
        }
        return trend;
    }

    /**
     * 获取当前开盘价与前一天收盘价比较, 根据数字返回对应的状态:
     * 0: 昨收  1: 涨 2: 跌
     */
    public static int getOpenTrend(Stock stock) {
        int trend = 0;
        if (stock != null && stock.statistics != null) {
            // When isFuExchange() is true and preSettlementPrice is positive, that price replaces
            // preClosePrice as the reference.
            double diff = stock.statistics.openPrice - stock.statistics.preClosePrice;
            if (stock.isFuExchange() && stock.statistics.preSettlementPrice > 0) {
                diff = stock.statistics.openPrice - stock.statistics.preSettlementPrice;
            }
            if (diff > 0) {
                trend = 1;
            } else if (diff < 0) {
                trend = 2;
            }
        }
        return trend;
    }

    /**
     * 获取当前最高价与前一天收盘价比较, 根据数字返回对应的状态:
     * 0: 昨收  1: 涨 2: 跌
     */
    public static int getHighTrend(Stock stock) {
        int trend = 0;
        if (stock != null && stock.dynaQuotation != null && stock.statistics != null) {
            // For example, a highestPrice of 10.2 against a preClosePrice of 10 gives a diff of
            // 0.2 and trend 1; a missing quotation or missing statistics gives 0.
            double diff = stock.dynaQuotation.highestPrice - stock.statistics.preClosePrice;
            if (stock.isFuExchange() && stock.statistics.preSettlementPrice > 0) {
                diff = stock.dynaQuotation.highestPrice - stock.statistics.preSettlementPrice;
            }
            if (diff > 0) {
                trend = 1;
            } else if (diff < 0) {
                trend = 2;
            }
        }
        return trend;
    }

    /**
     * 获取当前最低价与前一天收盘价比较, 根据数字返回对应的状态:
     * 0: 昨收  1: 涨 2: 跌
     */
    public static int getLowTrend(Stock stock) {
        int trend = 0;
        if (stock != null && stock.dynaQuotation != null && stock.statistics != null) {
            // Same rule as getHighTrend but with lowestPrice: 9.8 against 10 gives a diff of -0.2
            // and trend 2.
            double diff = stock.dynaQuotation.lowestPrice - stock.statistics.preClosePrice;
            if (stock.isFuExchange() && stock.statistics.preSettlementPrice > 0) {
                diff = stock.dynaQuotation.lowestPrice - stock.statistics.preSettlementPrice;
            }
            if (diff > 0) {
                trend = 1;
            } else if (diff < 0) {
                trend = 2;
            }
        }
        return trend;
    }

    /**
     * Returns 1 for positive, 2 for negative and 0 otherwise; NaN passes the non-zero test but
     * fails both comparisons, so it also yields 0.
     */
    public static int getSignum(Double value) {
        int colorResId = 0;
        if (value != 0) {
            if (value > 0) {
                colorResId = 1;
            } else if (value < 0) {
                colorResId = 2;
            }
        }
        return colorResId;
    }

    /**
     * 格式化日期
     *
     * @param format 日期格式
     * @return 返回格式化后的日期字符串
     */
    public static String formatTime(String format, long timestamp) {

        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // The zone string resolves to "GMT+08:00", so the output is fixed to UTC+8 whatever the
        // device zone; timestamp 0 with pattern "HH:mm" gives "08:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(String.format("GMT+" + "%02d:00", 8)));
        return simpleDateFormat.format(new Date(timestamp));
    }
}
