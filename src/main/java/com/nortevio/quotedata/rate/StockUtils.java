/*
 * Static helpers that classify market keys, market names and symbols by case-insensitive string
 * matching. They also convert between Stock and the quotation data types (HKIndex, USIndex,
 * Quotation, QuotationInfo) and store a per-stock ETF flag in SharedPreferences. Most checks put
 * the literal first, so a null market returns false. Methods that call equalsIgnoreCase or
 * toUpperCase on the argument itself need a non-null value. Conversions copy only selected fields,
 * and a round trip can lose data or change case.
 */
package com.nortevio.quotedata.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import common.data.cache.CacheStore;

import com.nortevio.ngt.quotation.data.HKIndex;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationInfo;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.ngt.quotation.data.USIndex;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.data.StockDetail;

import org.joda.time.DateTime;

public class StockUtils {

    /**
     * This is the name of the preferences file shared by saveEtfFlag and getEtfFlag. Entries are
     * keyed by Stock.getMarketCode().
     */
    private static String UTILS_FILE = "StockUtilsIsEtf";

    // 1 港股指数, 2 美股ETF, 3 其他
    public static int getMarketType(String marketKey, String symbol) {
        int marketType;
        if (isHkIndex(marketKey)) {
            marketType = 1;
        } else if (isUsEtf(symbol)) {
            marketType = 2;
        } else if (isHkMarket(marketKey) || isUsMarket(marketKey) ||
                isShMarket(marketKey) || isShenzhenMarket(marketKey)) {
            marketType = 3;
        } else if (StockUtils.isFuturesMarket(marketKey)) {
            marketType = 3;
        } else {
            marketType = 3;
        }
        return marketType;
    }

    /**
     * This accepts "SZ" or "SZA" and returns a boxed Boolean. A null market gives false.
     */
    public static Boolean isShenzhenMarket(String market) {
        return "SZ".equalsIgnoreCase(market) || "SZA".equalsIgnoreCase(market);
    }

    /**
     * Only an exact "SZ" matches here, so a stock whose market is "SZA" is not counted. The stock
     * must be non-null.
     */
    public static boolean isShenzhenStock(Stock stock) {
        return "SZ".equalsIgnoreCase(stock.market);
    }

    /**
     * This is the list from isUsMainIndex plus three exchange-prefixed keys (AMEXDIA, NASDAQQQQ,
     * AMEXSPY). A null key throws.
     */
    public static boolean isUsIndex(String marketKey) {
        return marketKey.equalsIgnoreCase("usDJI") ||
                marketKey.equalsIgnoreCase("USINDEXDJI") ||
                marketKey.equalsIgnoreCase("usIXIC") ||
                marketKey.equalsIgnoreCase("USINDEXIXIC") ||
                marketKey.equalsIgnoreCase("usINX") ||
                marketKey.equalsIgnoreCase("USINDEXINX") ||
                marketKey.equalsIgnoreCase("USINDEXDIA") ||
                marketKey.equalsIgnoreCase("USINDEXQQQ") ||
                marketKey.equalsIgnoreCase("USINDEXSPY") ||
                marketKey.equalsIgnoreCase("AMEXDIA") ||
                marketKey.equalsIgnoreCase("NASDAQQQQ") ||
                marketKey.equalsIgnoreCase("AMEXSPY");
    }

    public static boolean isUsMainIndex(String marketKey) {
        return marketKey.equalsIgnoreCase("usDJI") ||
                marketKey.equalsIgnoreCase("USINDEXDJI") ||
                marketKey.equalsIgnoreCase("usIXIC") ||
                marketKey.equalsIgnoreCase("USINDEXIXIC") ||
                marketKey.equalsIgnoreCase("usINX") ||
                marketKey.equalsIgnoreCase("USINDEXINX") ||
                marketKey.equalsIgnoreCase("USINDEXDIA") ||
                marketKey.equalsIgnoreCase("USINDEXQQQ") ||
                marketKey.equalsIgnoreCase("USINDEXSPY");
    }


    /**
     * The symbol must match DIA, QQQ or SPY exactly, ignoring case. A null symbol throws.
     */
    public static boolean isUsEtf(String symbol) {
        return symbol.equalsIgnoreCase("DIA") ||
                symbol.equalsIgnoreCase("QQQ") ||
                symbol.equalsIgnoreCase("SPY");
    }

    public static Boolean isUsMarket(String market) {
        return "US".equalsIgnoreCase(market) || "NASDAQ".equalsIgnoreCase(market)
                || "NYSE".equalsIgnoreCase(market) || "AMEX".equalsIgnoreCase(market);
    }

    /**
     * A stock counts as US if either its exchange flag says so or its market name is one of the
     * four US names.
     */
    public static boolean isUsStock(Stock stock) {
        return stock.isUsExchange() || isUsMarket(stock.market);
    }

    /**
     * Any isEtf value other than 1 is stored as 0. So the -1 from getEtfFlag only ever means the
     * stock was never saved. apply() updates the in-memory preferences at once and writes to disk
     * in the background.
     */
    public static void saveEtfFlag(Stock stock, StockDetail stockDetail) {
        SharedPreferences pref = CacheStore.getPreferences(UTILS_FILE, Context.MODE_PRIVATE);
        int flag = stockDetail.isEtf == 1 ? 1 : 0;
        pref.edit().putInt(stock.getMarketCode(), flag).apply();
    }

    /**
     * A four-character HK symbol gets a leading zero, for example "0700" becomes "00700". Symbols
     * of any other length, and null, are returned unchanged.
     */
    public static String getQueryCode(Stock stock) {
        if (stock.isHkExchange() && (stock.symbol != null && stock.symbol.length() == 4)) {
            return "0" + stock.symbol;
        } else {
            return stock.symbol;
        }
    }

    /**
     * Leading zeros are dropped by parsing. Any parse failure, such as null, non-digits or an
     * out-of-int value, leaves i at 0, which is outside every range. The inclusive ranges are
     * 10000–29999, 50000–69999 and 89000–89999. For example, "15001" gives true, while "00700"
     * parses to 700 and gives false.
     */
    public static boolean isFundCode(String code) {
        // 根据代码判断是否为基金代码
        int i = 0;
        try {
            i = Integer.parseInt(code);
        } catch (Throwable t) {

        }
        boolean is = false;
        if (i >= 10000 && i <= 29999) {
            is = true;
        } else if (i >= 89000 && i <= 89999) {
            is = true;
        } else if (i >= 50000 && i <= 69999) {
            is = true;
        }

        return is;
    }


    /**
     * A null stock yields an empty HKIndex. The exchange defaults to "hk" when it is blank. Price,
     * volume, amount, high, low and date are filled only when dynaQuotation exists; otherwise date
     * stays unset. preClose and open come from statistics when present.
     */
    public static HKIndex toHkIndex(Stock mStock) {
        if (mStock == null) {
            return new HKIndex();
        }
        HKIndex hkIndex = new HKIndex();
        hkIndex.name = mStock.name;
        hkIndex.market = mStock.market;
        hkIndex.code = mStock.symbol;
        if (mStock.exchange == null || TextUtils.isEmpty(mStock.exchange)) {
            hkIndex.exchange = "hk";
        } else {
            hkIndex.exchange = mStock.exchange;
        }
        if (mStock.dynaQuotation != null) {
            hkIndex.price = mStock.dynaQuotation.lastPrice;
            hkIndex.volume = mStock.dynaQuotation.volume;
            hkIndex.price = mStock.dynaQuotation.lastPrice;
            hkIndex.cje = mStock.dynaQuotation.amount;
            hkIndex.high = mStock.dynaQuotation.highestPrice;
            hkIndex.low = mStock.dynaQuotation.lowestPrice;
            DynaQuotation dyna = mStock.dynaQuotation;
            if (mStock != null && dyna != null && dyna.time != 0) {
                // dyna.time is in seconds, for example 60 becomes 60000 ms. The long literal makes
                // the multiplication long, so large second counts do not wrap. A zero time falls
                // back to the current clock.
                long millis = dyna.time * 1000L;
                hkIndex.date = new DateTime(millis);
            } else {
                hkIndex.date = new DateTime(System.currentTimeMillis());
            }
        }
        if (mStock.statistics != null) {
            hkIndex.preClose = mStock.statistics.preClosePrice;
            hkIndex.open = mStock.statistics.openPrice;
        }
        return hkIndex;
    }

    /**
     * This partly reverses toHkIndex. The market is upper-cased and must be non-null. Volume,
     * amount and date are not carried back into the Stock.
     */
    public static Stock toStock(HKIndex index) {
        Stock stock = new Stock();
        stock.name = index.name;
        stock.market = index.market.toUpperCase();
        stock.symbol = index.code;
        stock.exchange = index.exchange;
        DynaQuotation dynaQuotation = new DynaQuotation();
        dynaQuotation.lastPrice = index.price;
        dynaQuotation.highestPrice = index.high;
        dynaQuotation.lowestPrice = index.low;
        stock.dynaQuotation = dynaQuotation;
        Stock.Statistics statistics = new Stock.Statistics();
        statistics.preClosePrice = index.preClose;
        statistics.openPrice = index.open;
        stock.statistics = statistics;
        return stock;
    }

    /**
     * Only name, market (upper-cased, must be non-null), code and isTop are copied, and the stock
     * is marked isFromSina.
     */
    public static Stock fromSinaQuotation(Quotation quotation) {
        Stock stock = new Stock();
        stock.name = quotation.name;
        stock.market = quotation.market.toUpperCase();
        stock.symbol = quotation.code;
        stock.isFromSina = true;
        stock.isTop = quotation.isTop;
        return stock;
    }

    /**
     * The market is lower-cased, the opposite of fromSinaQuotation. A round trip through both
     * therefore changes the market's case.
     */
    public static Quotation toQuotation(Stock stock) {
        Quotation quotation = new Quotation();
        quotation.name = stock.name;
        quotation.code = stock.getCode();
        quotation.market = stock.getMarket().toLowerCase();
        return quotation;
    }

    /**
     * The market is copied without case change, unlike fromSinaQuotation and fromQuotationInfo.
     * The name, exchange, isTop and ei are copied as well.
     */
    public static Stock fromQuotation(Quotation quotation) {
        Stock stock = new Stock();
        stock.name = quotation.name;
        stock.symbol = quotation.code;
        stock.market = quotation.market;
        stock.exchange = quotation.exchange;
        stock.isTop = quotation.isTop;
        stock.ei = quotation.ei;
        return stock;
    }

    /**
     * Both market and code must be non-empty, otherwise a blank Stock comes back. The name is not
     * copied in either case.
     */
    public static Stock fromQuotationInfo(QuotationInfo quotationInfo) {
        Stock stock = new Stock();
        if (!TextUtils.isEmpty(quotationInfo.market) && !TextUtils.isEmpty(quotationInfo.code)) {
            stock.market = quotationInfo.market.toUpperCase();
            stock.symbol = quotationInfo.code;
            return stock;
        } else {
            return new Stock();
        }
    }

    /**
     * This mutates and returns the same stock. The exchange is filled only when it is blank and
     * the market is non-null; for example, market "NASDAQ" gets exchange "US".
     */
    public static Stock fillExchange(Stock stock) {
        if (stock.exchange == null || TextUtils.isEmpty(stock.exchange)) {
            if (stock.market != null) {
                stock.exchange = exchangeOf(stock.market);
            }
        }
        return stock;
    }

    /**
     * The exchange defaults to lower-case "us" when blank. Only the last price and previous close
     * are carried over. index.market must be non-null.
     */
    public static Stock fromUsIndex(USIndex index) {
        Stock stock = new Stock();
        stock.name = index.name;
        stock.market = index.market.toUpperCase();
        stock.symbol = index.code;
        if (index.exchange == null || TextUtils.isEmpty(index.exchange)) {
            stock.exchange = "us";
        } else {
            stock.exchange = index.exchange;
        }
        DynaQuotation dynaQuotation = new DynaQuotation();
        dynaQuotation.lastPrice = index.price;
        stock.dynaQuotation = dynaQuotation;
        Stock.Statistics statistics = new Stock.Statistics();
        statistics.preClosePrice = index.preClose;
        stock.statistics = statistics;
        return stock;
    }

    /**
     * Checks run in order and all accept null. HK, HKEX and HKSE, as well as HKQZ and HKDD, map to
     * "HKEX". Anything unmatched, including null, maps to "FU".
     */
    public static String exchangeOf(String marketCode) {
        if (isHkMarket(marketCode)) {
            return "HKEX";
        } else if (isUsMarket(marketCode)) {
            return "US";
        } else if (isShenzhenMarket(marketCode)) {
            return "SZ";
        } else if (isShMarket(marketCode)) {
            return "SH";
        } else if (isHkQzMarket(marketCode)) {
            return "HKEX";
        } else if (isHkDdMarket(marketCode)) {
            return "HKEX";
        } else {
            return "FU";
        }
    }

    /**
     * A null stock or a market of exactly "SH" or "SZ" gives 2. All else gives 3, including "SHA"
     * and "SZA", because the stock checks need exact codes.
     */
    public static Integer getMarketKind(Stock stock) {
        if (stock == null) {
            return 2;
        } else {
            return isShStock(stock)||isShenzhenStock(stock)?2:3;
        }
    }

    /**
     * NASDAQ, NYSE and AMEX map to "US"; HKEX, HKSE and HKQZ map to "HK"; SZ maps to "SZA"; SH
     * maps to "SHA". Every other value, null included, maps to "FU".
     */
    public static String normalizeMarket(String market) {
        if ("NASDAQ".equalsIgnoreCase(market) || "NYSE".equalsIgnoreCase(market)
                || "AMEX".equalsIgnoreCase(market)) {
            return "US";
        } else if ("HKEX".equalsIgnoreCase(market) || "HKSE".equalsIgnoreCase(market) || "HKQZ".equalsIgnoreCase(market)) {
            return "HK";
        } else if ("SZ".equalsIgnoreCase(market)) {
            return "SZA";
        } else if ("SH".equalsIgnoreCase(market)) {
            return "SHA";
        } else {
            return "FU";
        }
    }

    /**
     * 获取etf标志
     *
     * @return 1(etf) 0(非etf) -1(未知)
     */
    public static int getEtfFlag(Stock stock) {
        // The result is -1 when no flag was ever saved for this market code.
        SharedPreferences pref = CacheStore.getPreferences(UTILS_FILE, Context.MODE_PRIVATE);
        return pref.getInt(stock.getMarketCode(), -1);
    }

    /**
     * This matches "COMEX" or "FHSI"; it is null-safe. getMarketType consults it, but that branch
     * returns the same 3 as the others.
     */
    public static boolean isFuturesMarket(String market) {
        return "COMEX".equalsIgnoreCase(market) || "FHSI".equalsIgnoreCase(market);
    }

    public static boolean isHkDdMarket(String market) {
        return "HKDD".equalsIgnoreCase(market);
    }

    public static boolean isHkQzMarket(String market) {
        return "HKQZ".equalsIgnoreCase(market);
    }

    /**
     * The key is the receiver of equalsIgnoreCase, so null throws. Several spellings of each index
     * key are accepted.
     */
    public static boolean isHkIndex(String marketKey) {
        return marketKey.equalsIgnoreCase("hkHSI") ||
                marketKey.equalsIgnoreCase("HKINDEXHSI") ||
                marketKey.equalsIgnoreCase("hkHSCEI") ||
                marketKey.equalsIgnoreCase("HKINDEXHSCEI") ||
                marketKey.equalsIgnoreCase("hkHSCCI") ||
                marketKey.equalsIgnoreCase("HKINDEXHSCCI") ||
                marketKey.equalsIgnoreCase("HKINDEXHSCE") ||
                marketKey.equalsIgnoreCase("HKINDEXHSCC") ||
                marketKey.equalsIgnoreCase("HKIDX.HSI") ||
                marketKey.equalsIgnoreCase("HKIDX.HSCC") ||
                marketKey.equalsIgnoreCase("hk.HSCC") ||
                marketKey.equalsIgnoreCase("hk.HSI") ||
                marketKey.equalsIgnoreCase("hk.HSCE") ||
                marketKey.equalsIgnoreCase("HKIDX.HSCE") ||
                marketKey.equalsIgnoreCase("HKIDXHSI") ||
                marketKey.equalsIgnoreCase("HKIDXHSCEI") ||
                marketKey.equalsIgnoreCase("HKIDXHSCCI");
    }

    /**
     * The key must be non-null. Matching ignores case, so the paired lower-case and upper-case
     * entries match the same keys.
     */
    public static boolean isCnIndex(String marketKey) {
        return marketKey.equalsIgnoreCase("sh000001") ||
                marketKey.equalsIgnoreCase("SH000001") ||
                marketKey.equalsIgnoreCase("sz399001") ||
                marketKey.equalsIgnoreCase("SZ399001") ||
                marketKey.equalsIgnoreCase("sz399006") ||
                marketKey.equalsIgnoreCase("SZ399006") ||
                marketKey.equalsIgnoreCase("sz399005") ||
                marketKey.equalsIgnoreCase("SZ399005") ||
                marketKey.equalsIgnoreCase("sh000300") ||
                marketKey.equalsIgnoreCase("SH000300") ||
                marketKey.equalsIgnoreCase("sh000016") ||
                marketKey.equalsIgnoreCase("SH000016") ||
                marketKey.equalsIgnoreCase("sh000159") ||
                marketKey.equalsIgnoreCase("SH000159") ||
                marketKey.equalsIgnoreCase("AHZSECTORTEC00003") ||
                marketKey.equalsIgnoreCase("HKSECTORTEC00004") ||
                marketKey.equalsIgnoreCase("HKSECTORTEC00005") ||
                marketKey.equalsIgnoreCase("sh000903") ||
                marketKey.equalsIgnoreCase("sh000904") ||
                marketKey.equalsIgnoreCase("sh000905") ||
                marketKey.equalsIgnoreCase("sh000906");
    }

    /**
     * This does not include HKQZ or HKDD; exchangeOf checks those separately.
     */
    public static Boolean isHkMarket(String market) {
        return "HK".equalsIgnoreCase(market) || "HKEX".equalsIgnoreCase(market) || "HKSE".equalsIgnoreCase(market);
    }

    public static boolean isHkStock(Stock stock) {
        return stock.isHkExchange() || isHkMarket(stock.market);
    }

    /**
     * The US list is checked against code, while the HK and CN lists are checked against market.
     * If none match, PriceUtils classifies the lower-cased market. market must be non-null.
     */
    public static boolean isIndexSymbol(String market, String code) {
        //如果为美股主要指数
        if (StockUtils.isUsMainIndex(code))
            return true;
        //如果为恒生
        if (StockUtils.isHkIndex(market))
            return true;
        //如果为大A
        if (StockUtils.isCnIndex(market))
            return true;

        if (PriceUtils.getQuotationType(market.toLowerCase()) == QuotationType.INDEX) {
            return true;
        }

        return false;
    }


    public static Boolean isShMarket(String market) {
        return "SH".equalsIgnoreCase(market) || "SHA".equalsIgnoreCase(market);
    }

    /**
     * Only an exact "SH" matches, unlike isShMarket, which also accepts "SHA".
     */
    public static boolean isShStock(Stock stock) {
        return "SH".equalsIgnoreCase(stock.market);
    }

    /**
     * Status-only events never count as a match, and neither does a null stock on either side.
     * Otherwise market codes are compared lower-cased, so "SH600000" and "sh600000" match;
     * getMarketCode must be non-null.
     */
    public static boolean isSameStockUpdate(StockUpdateEvent updateEvent, Stock stock) {
        Stock stock2 = updateEvent.stock;
        if (updateEvent.updateType == StockUpdateEvent.INST_STATUS || stock2 == null
                || stock == null) {
            return false;
        } else {
            return TextUtils.equals(stock2.getMarketCode().toLowerCase(), stock.getMarketCode()
                    .toLowerCase());
        }
    }

}
