/*
 * Converts loosely typed trade values (objects, strings and doubles) into numbers and formats them
 * as display text for prices, percentages and large amounts. It also maps exchanges, symbols,
 * stocks and orders to currencies, security types and integer market codes. The to* parsers never
 * throw: null or empty input becomes zero, and bad input becomes zero, NaN or a caller default.
 * Most format* methods then show NaN or infinite values as "--". Several formatters build on each
 * other, such as formatSignedValueWithSpan over formatSignedValue over isZero, and futures symbols
 * are rewritten with the shared month-letter table and the current year.
 */
package com.mt.trade.base.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;

import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.data.Stock;
import com.mt.trade.base.data.SecType;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trade.base.data.entity.ayers.AyersOrder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TradeUtils {

    /**
     * Log tag used by formatTime when formatting fails.
     */
    private static final String TAG = "TradeUtils";

    /**
     * One pattern instance is shared by every formatTime call, and it renders in the default time
     * zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Maps futures month letters to two-digit month numbers, F to 01 through Z to 12.
     * getFuturesDisplayName and getTradeSymbol read the letter from a symbol's second-to-last
     * character.
     */
    private static final Map<String, String> FUTURES_MONTH_CODES = new HashMap<String, String>() {{
        put("F", "01");
        put("G", "02");
        put("H", "03");
        put("J", "04");
        put("K", "05");
        put("M", "06");
        put("N", "07");
        put("Q", "08");
        put("U", "09");
        put("V", "10");
        put("X", "11");
        put("Z", "12");
    }};

    /**
     * Case-insensitive match against three names, with the literal as receiver so a null exchange
     * returns false.
     */
    public static boolean isHkExchange(String exchange) {
        return "HK".equalsIgnoreCase(exchange) || "HKEX".equalsIgnoreCase(exchange) || "HKSE".equalsIgnoreCase(exchange);
    }

    public static boolean isUsExchange(String exchange) {
        return "US".equalsIgnoreCase(exchange) || "NASDAQ".equalsIgnoreCase(exchange) || "NYSE".equalsIgnoreCase(exchange) || "AMEX".equalsIgnoreCase(exchange);
    }

    public static boolean isFuturesExchange(String exchange) {
        // The two exact names are checked first, then any code containing hsi in lower case, such
        // as HSI. A null exchange passes the first two checks and then throws, so
        // isSupportedMarket tests for emptiness before calling here.
        return "COMEX".equalsIgnoreCase(exchange) || "FU".equalsIgnoreCase(exchange) || exchange.toLowerCase().contains("hsi");
    }

    public static Boolean isFuturesSymbol(String exchange, String symbol) {
        // Both arguments must be non-null. A symbol with any listed prefix counts as futures
        // whatever its exchange.
        return exchange.equals("FU") || symbol.startsWith("GC") || symbol.startsWith("SI") || symbol.startsWith("HMH") || symbol.startsWith("HSI");
    }

    public static boolean isZero(double val) {
        // Exact comparison with no tolerance: true only for 0.0 and -0.0, so 0.0001 and NaN give
        // false.
        return Math.abs(val) == 0;
    }

    public static double parseGroupedDouble(String value) {
        // Grouping lets "1,234.5" parse as 1234.5. Parsing reads from the start and may stop
        // early, so "12abc" gives 12, while text with no leading number throws and yields 0.
        DecimalFormat decimal = new DecimalFormat();
        decimal.setGroupingUsed(true);
        try {
            return decimal.parse(value).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static TradeCurrency getCurrencyByCode(String exchange, String symbol) {
        // On exchange FU, the GC and SI prefixes give USD and every other futures symbol gives
        // HKD. Otherwise an HK market gives HKD and anything else USD.
        if (exchange.equals("FU")) {
            if (symbol.startsWith("GC") || symbol.startsWith("SI")) {
                return TradeCurrency.USD;
            }
            return TradeCurrency.HKD;
        } else if (StockUtils.isHkMarket(exchange)) {
            return TradeCurrency.HKD;
        }
        return TradeCurrency.USD;
    }

    public static TradeCurrency getCurrency(Stock stock) {
        // The checks run in order, so a stock passing the HK test gets HKD before the futures test
        // is reached. A stock matching none of the groups falls through to CNY.
        if (stock.isHkExchange() || StockUtils.isHkQzMarket(stock.market)) {
            return TradeCurrency.HKD;
        } else if (stock.isUsExchange()) {
            return TradeCurrency.USD;
        } else if (stock.isFuExchange()) {
            // Within futures, type 3 or 4 is priced in USD and every other type in HKD.
            switch (stock.getType()) {
                case 3:
                case 4:
                    return TradeCurrency.USD;
                default:
                    return TradeCurrency.HKD;
            }
        }
        return TradeCurrency.CNY;
    }

    public static boolean isSupportedMarket(String market) {
        // The emptiness check runs first so isFuturesExchange is never handed null.
        return !TextUtils.isEmpty(market) && (isFuturesExchange(market) || isUsExchange(market) || isHkExchange(market) || StockUtils.isHkQzMarket(market));
    }

    public static boolean isEmptyString(String string) {
        // Null or zero length counts as empty; whitespace-only text does not.
        return string == null || string.length() == 0 || "".equals(string);
    }

    public static String toStringSafe(Object obj) {
        // Null becomes the empty string so callers treat missing values as empty; other objects go
        // through String.valueOf.
        if (obj == null) {
            return "";
        } else {
            return String.valueOf(obj);
        }
    }

    public static double toDouble(Object obj) {
        double value;
        String objStr = toStringSafe(obj);
        // Null or empty input yields 0.0, while unparseable text such as "abc" yields NaN, which
        // isInvalidNumber and the formatters then show as "--".
        if (isEmptyString(objStr)) {
            value = 0.0d;
        } else {
            try {
                value = Double.parseDouble(objStr);
            } catch (Exception ignore) {
                value = Double.NaN;
            }
        }
        return value;
    }

    public static double toDoubleOrDefault(Object obj, double defaultVal) {
        double value;
        String objStr = toStringSafe(obj);
        // Only unparseable text uses defaultVal; null or empty input still yields 0.0.
        if (isEmptyString(objStr)) {
            value = 0.0d;
        } else {
            try {
                value = Double.parseDouble(objStr);
            } catch (Exception ignore) {
                value = defaultVal;
            }
        }
        return value;
    }

    public static int toInt(double value) {
        Double dval = value;
        // The narrowing conversion truncates toward zero, so 3.9 gives 3 and -3.9 gives -3. NaN
        // gives 0, and values beyond the int range clamp to its limits.
        return dval.intValue();
    }

    public static int toInteger(Object obj) {
        int value;
        String objStr = toStringSafe(obj);
        if (isEmptyString(objStr)) {
            value = 0;
        } else {
            // Cutting the fraction before parsing turns "12.9" into 12 and "-3.7" into -3. Text
            // with an exponent keeps its point, so "1.5E3" fails parseInt and ends as 0, as does
            // any value outside the int range.
            if (objStr.contains(".") && !objStr.contains("E")) {
                objStr = objStr.substring(0, objStr.indexOf("."));
            }
            try {
                value = Integer.parseInt(objStr);
            } catch (Exception ignore) {
                value = 0;
            }
        }
        return value;
    }

    public static long toLong(Object obj) {
        long value;
        String objStr = toStringSafe(obj);
        if (isEmptyString(objStr)) {
            value = 0;
        } else {
            // Same truncation as toInteger, but over the long range, so "3000000000.5" becomes
            // 3000000000.
            if (objStr.contains(".") && !objStr.contains("E")) {
                objStr = objStr.substring(0, objStr.indexOf("."));
            }
            try {
                value = Long.parseLong(objStr);
            } catch (Exception ignore) {
                value = 0;
            }
        }
        return value;
    }

    public static boolean isInvalidNumber(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    public static CharSequence formatPriceWithDecimalSpan(double value, int maximumFractionDigits, int smallerTextSize) {
        if (isInvalidNumber(value)) {
            return "--";
        } else {
            // For 1234.5 with 2 digits, the text is "1,234.50". The span starts at length minus
            // digits minus one, so it covers ".50" and the point and fraction render at
            // smallerTextSize dip.
            String originStr = String.format("%,." + maximumFractionDigits + "f", value);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originStr);
            stringBuilder.setSpan(new AbsoluteSizeSpan(smallerTextSize, true), stringBuilder.length() - maximumFractionDigits - 1, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return stringBuilder;
        }
    }

    public static String formatAdaptivePrice(double value) {
        if (isInvalidNumber(value)) {
            return "--";
        }
        // Values below 100, negatives included, get 2 decimals, values between 100 and 1000 get 1,
        // and larger ones none. So 56.789 gives "56.79", 456.78 gives "456.8" and 4567.2 gives
        // "4567".
        int fraction = 0;
        if (value < 100) {
            fraction = 2;
        } else if (value > 100 && value < 1000) {
            fraction = 1;
        }
        return String.format("%." + fraction + "f", value);
    }

    public static String formatGrouped(double value, int fractionDigits) {
        if (isInvalidNumber(value)) {
            return "--";
        } else {
            return String.format("%,." + fractionDigits + "f", value);
        }
    }

    public static String formatGroupedOrDefault(double value, int fractionDigits, String defaultStr) {
        // Works like formatGrouped, but the caller chooses the text shown for NaN or infinity.
        if (isInvalidNumber(value)) {
            return defaultStr;
        } else {
            return String.format("%,." + fractionDigits + "f", value);
        }
    }

    public static String formatStringGrouped(String value, int fractionDigits) {
        try {
            return formatGrouped(toDouble(value), fractionDigits);
        } catch (Exception ignore) {
            return "--";
        }
    }

    public static String formatNonZeroString(String value, int fractionDigits, boolean zeroEnable) {
        // A literal "0" is rejected before parsing unless zeroEnable is set. The later check
        // catches other zero spellings such as "0.00", which parse to 0.
        if (!TextUtils.isEmpty(value) && (zeroEnable || !"0".equals(value))) {
            try {
                double valDouble = toDouble(value);
                if (valDouble == 0 && !zeroEnable) {
                    return "--";
                } else {
                    return formatGrouped(valDouble, fractionDigits);
                }
            } catch (Exception ignore) {
                return "--";
            }
        }
        return "--";
    }

    public static String formatLargeNumber(Object obj) {
        double number = toDouble(obj);
        if (isInvalidNumber(number)) {
            return "--";
        }
        // The thresholds pick the largest unit the number exceeds. 123,456,789 divides to
        // 1.23456789 and renders as "1.23" before 亿, and 150,000 becomes "15.00" before 万.
        // 12,345.678 stays unscaled as "12345.68".
        if (number > 999_999_999_999d) {
            return formatAdaptivePrice(number / 1_0000_0000_0000d) + "万亿"; // 万亿
        } else if (number > 99999999) {
            return formatAdaptivePrice(number / 1_0000_0000) + "亿"; // 亿
        } else if (number > 99999) {
            return formatAdaptivePrice(number / 10_000d) + "万"; // 万
        } else {
            return new DecimalFormat("#.##").format(number);
        }
    }

    public static String formatEditablePrice(String priceStr) {
        String resultPrice;
        try {
            // The number of typed fraction digits is kept so formatting neither adds nor drops
            // decimals: "1234.5" has its point at 4, giving 1 digit and "1,234.5". Commas are
            // stripped only for parsing and sit before the point, so they do not change the count.
            // A null string throws, and the catch returns "".
            int index = priceStr.indexOf(".");
            int fraction = index > 0 ? priceStr.length() - 1 - index : 0;
            resultPrice = formatGrouped(toDouble(priceStr.replace(",", "")), fraction);
            // keep a trailing decimal point while the user is still typing
            if (index > 0) {
                // "1234." has no digits after its point, formats as "1,234", and gets the point
                // appended back as "1,234.".
                if (priceStr.length() - 1 == index) {
                    return resultPrice + ".";
                }
            }
        } catch (Exception ignore) {
            return "";
        }
        return resultPrice == "--" ? "" : resultPrice;
    }

    public static String formatIntegerString(String value, boolean zeroEnable) {
        // Exponent text is parsed as a double and cast, so "1.2E3" becomes "1200". Otherwise
        // everything from the point on is cut, so "12.7" becomes "12".
        if (!TextUtils.isEmpty(value) && value.contains("E")) {
            value = String.valueOf((int) Double.parseDouble(value));
        } else if (!TextUtils.isEmpty(value) && value.contains(".")) {
            value = value.substring(0, value.indexOf("."));
        }
        // Empty text, the literal "null" and, unless zeroEnable is set, "0" all show as "--".
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value) || ("0".equals(value) && !zeroEnable)) {
            return "--";
        }
        return value;
    }

    public static String formatTime(long ts) {
        String time = null;
        try {
            // If formatting throws, the error is logged and null is returned instead of text.
            time = dateFormat.format(new Date(ts));
        } catch (Exception e) {
            Log.e(TAG, "formatLongTime error");
        }
        return time;
    }

    public static CharSequence formatSignedPercentWithSpan(double value, int fractionDigits, int smallerTextSize) {
        String originStr = formatSignedPercent(value, fractionDigits);
        // Zero results begin with "0" and invalid input gives "--", and both come back as plain
        // strings. In any other result the leading sign character, such as the plus in "+1.23%",
        // is drawn at smallerTextSize dip.
        if ("--".equals(originStr) || originStr.startsWith("0")) return originStr;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originStr);
        stringBuilder.setSpan(new AbsoluteSizeSpan(smallerTextSize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    public static String formatPercent(double value, int fractionDigits) {
        if (isInvalidNumber(value)) {
            return "--";
        } else {
            // The %% emits a literal percent sign, so 1234.5 with 2 digits gives "1,234.50%";
            // positives get no plus sign.
            return String.format("%,." + fractionDigits + "f%%", value);
        }
    }

    public static CharSequence formatSignedValueWithSpan(double value, int fractionDigits, int smallerTextSize) {
        String originStr = formatSignedValue(value, fractionDigits);
        // As in the percent variant, only valid non-zero results get the smaller leading sign
        // character.
        if (originStr.startsWith("0") || originStr.equals("--")) return originStr;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originStr);
        stringBuilder.setSpan(new AbsoluteSizeSpan(smallerTextSize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    public static String formatSignedValue(double value, int fractionDigits) {
        if (isInvalidNumber(value)) {
            return "--";
        } else {
            // Zero returns "0.00" whatever fractionDigits is, so zero never carries a sign. Other
            // values always carry + or -, so 1234.5 with 2 digits gives "+1,234.50".
            if (isZero(value)) {
                return "0.00";
            } else {
                return String.format("%+,." + fractionDigits + "f", value);
            }
        }
    }

    public static String formatSignedPercent(double value, int fractionDigits) {
        if (isInvalidNumber(value)) {
            return "--";
        } else {
            // The forced sign makes zero, and tiny values that round to zero such as 0.001, print
            // as "+0.00%", and that exact text is replaced with "0.00%". With other fractionDigits
            // the plus stays.
            String result = String.format("%+,." + fractionDigits + "f%%", value);
            return result.equals("+0.00%") ? "0.00%" : result;
        }
    }

    public static SecType getSecType(Stock stock) {
        return stock.isFuExchange() ? SecType.FUT : SecType.STK;
    }

    public static int getOrderMarketType(AyersOrder order) {
        // Futures orders take their code from the local symbol prefix. Other orders return 2 when
        // their currency is USD and 1 otherwise.
        if (SecType.FUT.name().equals(order.getSecType())) {
            return getFuturesTypeCode(order.getLocalSymbol());
        } else if (TradeCurrency.USD.getType().equals(order.getCcy())) {
            return 2;
        } else {
            return 1;
        }
    }

    public static int getMarketType(Stock stock) {
        // A null stock, an HS-exchange stock and a stock matching no exchange check all give 0.
        // For futures, future_type is preferred over stockDetail.futureType: GC, SI, MHI and HSI
        // map to 3 through 6 and any other non-empty type to 7. With neither field set, the
        // stock's own type is returned.
        if (stock == null) return 0;
        if (stock.isHsExchange()) {
            return 0;
        } else if (stock.isUsExchange()) {
            return 2;
        } else if (stock.isHkExchange()) {
            return 1;
        } else if (stock.isFuExchange()) {
            if (!TextUtils.isEmpty(stock.future_type)) {
                if (TextUtils.equals("GC", stock.future_type)) {
                    return 3;
                } else if (TextUtils.equals("SI", stock.future_type)) {
                    return 4;
                } else if (TextUtils.equals("MHI", stock.future_type)) {
                    return 5;
                } else if (TextUtils.equals("HSI", stock.future_type)) {
                    return 6;
                } else {
                    return 7;
                }
            } else if (stock.stockDetail != null && !TextUtils.isEmpty(stock.stockDetail.futureType)) {
                if (TextUtils.equals("GC", stock.stockDetail.futureType)) {
                    return 3;
                } else if (TextUtils.equals("SI", stock.stockDetail.futureType)) {
                    return 4;
                } else if (TextUtils.equals("MHI", stock.stockDetail.futureType)) {
                    return 5;
                } else if (TextUtils.equals("HSI", stock.stockDetail.futureType)) {
                    return 6;
                } else {
                    return 7;
                }
            } else {
                return stock.getType();
            }
        }
        return 0;
    }

    public static int getFuturesTypeCode(String localSymbol) {
        // The prefix checks need a non-null symbol. HMH returns 5, the value getMarketType gives
        // MHI, and unknown prefixes return 9.
        if (localSymbol.startsWith("GC")) {
            return 3;
        }
        if (localSymbol.startsWith("SI")) {
            return 4;
        }
        if (localSymbol.startsWith("HSI")) {
            return 6;
        }
        if (localSymbol.startsWith("HMH")) {
            return 5;
        }
        return 9;
    }

    public static String getFuturesDisplayName(String localSymbol) {
        String futuresDisplayType;
        if (localSymbol.startsWith("GC")) {
            futuresDisplayType = "COMEX黄金";
        } else if (localSymbol.startsWith("SI")) {
            futuresDisplayType = "COMEX白银";
        } else if (localSymbol.startsWith("HSI")) {
            futuresDisplayType = "恒指";
        } else if (localSymbol.startsWith("HMH")) {
            futuresDisplayType = "小恒指";
        } else {
            return "";
        }
        // The name is followed by the tens digit of the current year, the symbol's last character
        // and the month number for its second-to-last letter. "HSIF5" gives 恒指, that tens digit,
        // "5" and "01".
        futuresDisplayType += new SimpleDateFormat("yyyy").format(new Date()).substring(2, 3);
        futuresDisplayType += localSymbol.substring(localSymbol.length() - 1);
        futuresDisplayType += FUTURES_MONTH_CODES.get(localSymbol.substring(localSymbol.length() - 2, localSymbol.length() - 1));
        return futuresDisplayType;
    }

    public static String getTradeSymbol(Stock stock) {
        if (!stock.isFuExchange()) {
            return stock.symbol;
        }

        // symbol root + decade digit of the current year + year digit + numeric month
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // Non-futures stocks have already returned their symbol unchanged. For "GCZ5", the root
        // "GC" is kept and followed by the current year's tens digit, "5", and "12" from Z.
        String symbol = stock.symbol;
        // 1907-> 1
        symbol = symbol.substring(0, symbol.length() - 2) + year.substring(2, 3)
                // 1907-> 9
                + symbol.substring(symbol.length() - 1)
                // 1907-> 07
                + FUTURES_MONTH_CODES.get(symbol.substring(symbol.length() - 2, symbol.length() - 1));
        return symbol;
    }
}
