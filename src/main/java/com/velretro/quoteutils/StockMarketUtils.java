/*
 * Classifies markets and quote symbols by comparing strings, ignoring case, against fixed lists.
 * toMarketCode folds exchange names into a market code. The isXxx predicates test either a market
 * string or a Stock. isIndex combines the US, HK and China index lists with the quotation type
 * from PriceUtils. No method holds state, so they can be called in any order.
 */
package com.velretro.quoteutils;

import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.lorneza.data.Stock;

import java.util.List;

public class StockMarketUtils {

    /**
     * A null or unrecognized market falls through to "FU", because equalsIgnoreCase with a null
     * argument returns false. For example, "nyse" gives "US", "hkqz" gives "HK", "sz" gives "SZA"
     * and "" gives "FU".
     */
    public static String toMarketCode(String market) {
        if ("NASDAQ".equalsIgnoreCase(market) || "NYSE".equalsIgnoreCase(market) || "AMEX".equalsIgnoreCase(market) || "US".equalsIgnoreCase(market)) {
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
     * Throws on a null stock. Returns false when the static block or its sector list is null.
     * Otherwise it needs an element exactly equal to "ETF", because List.contains uses equals and
     * is therefore case-sensitive.
     */
    public static boolean isEtf(Stock stock) {
        Stock.Static astatic = stock.astatic;
        if (astatic != null) {
            List<String> sectorCode = astatic.sectorCode;
            if (sectorCode != null) {
                return sectorCode.contains("ETF");
            }
        }
        return false;
    }

    /**
     * Throws NullPointerException on a null argument, since the comparison is called on it.
     */
    public static boolean isHkIndex(String ei) {
        return ei.equalsIgnoreCase("hkHSI") || ei.equalsIgnoreCase("HKIDX.HSI")
                || ei.equalsIgnoreCase("HKIDX.HSCC") || ei.equalsIgnoreCase("hk.HSCC")
                || ei.equalsIgnoreCase("hk.HSI") || ei.equalsIgnoreCase("hk.HSCE")
                || ei.equalsIgnoreCase("HKIDX.HSCE") || ei.equalsIgnoreCase("HKIDXHSI")
                || ei.equalsIgnoreCase("HKIDXHSCEI") || ei.equalsIgnoreCase("HKIDXHSCCI");
    }

    /**
     * Narrower than toMarketCode: "HKQZ" maps to "HK" there but gives false here. The boxed result
     * is never null.
     */
    public static Boolean isHkMarketCode(String market) {
        return "HK".equalsIgnoreCase(market) || "HKEX".equalsIgnoreCase(market) ||
                "HKSE".equalsIgnoreCase(market);
    }

    /**
     * True if the stock reports a Hong Kong exchange or its market string passes isHkMarketCode.
     * Throws on a null stock.
     */
    public static boolean isHkStock(Stock stock) {
        return stock.isHkExchange() || isHkMarketCode(stock.market);
    }

    /**
     * Short-circuits in order. First ei is checked against the US list, then symbol against the HK
     * and China lists, and finally PriceUtils classifies the lowercased symbol. A null ei throws
     * at once; a null symbol throws unless ei already matched a US index.
     */
    public static boolean isIndex(String symbol, String ei) {
        return isUsIndex(ei) || isHkIndex(symbol) || isChinaIndex(symbol)
                || PriceUtils.getQuotationType(symbol.toLowerCase()) == QuotationType.INDEX;
    }

    /**
     * Because matching ignores case, each lower/upper pair accepts the same inputs. Besides
     * exchange index symbols, the list also accepts a few sector codes. Throws on null.
     */
    public static boolean isChinaIndex(String ei) {
        return ei.equalsIgnoreCase("sh000001") || ei.equalsIgnoreCase("SH000001")
                ||
                ei.equalsIgnoreCase("sz399001") || ei.equalsIgnoreCase("SZ399001")
                ||
                ei.equalsIgnoreCase("sz399006") || ei.equalsIgnoreCase("SZ399006")
                ||
                ei.equalsIgnoreCase("sz399005") || ei.equalsIgnoreCase("SZ399005")
                ||
                ei.equalsIgnoreCase("sh000300") || ei.equalsIgnoreCase("SH000300")
                ||
                ei.equalsIgnoreCase("sh000016") || ei.equalsIgnoreCase("SH000016")
                ||
                ei.equalsIgnoreCase("sh000159") || ei.equalsIgnoreCase("SH000159")
                ||
                ei.equalsIgnoreCase("AHZSECTORTEC00003") || ei.equalsIgnoreCase("HKSECTORTEC00004") ||
                ei.equalsIgnoreCase("HKSECTORTEC00005") ||
                ei.equalsIgnoreCase("sh000903")
                || ei.equalsIgnoreCase("sh000904")
                || ei.equalsIgnoreCase("sh000905")
                || ei.equalsIgnoreCase("sh000906");
    }

    /**
     * Null-safe, like isSzExchange, because the literal is the receiver.
     */
    public static boolean isShExchange(String market) {
        return "SH".equalsIgnoreCase(market);
    }

    public static boolean isSzExchange(String market) {
        return "SZ".equalsIgnoreCase(market);
    }

    public static boolean isUsIndex(String symbol) {
        return symbol.equalsIgnoreCase("usDJI") || symbol.equalsIgnoreCase("USINDEXDJI")
                || symbol.equalsIgnoreCase("usIXIC") || symbol.equalsIgnoreCase("USINDEXIXIC")
                || symbol.equalsIgnoreCase("usINX") || symbol.equalsIgnoreCase("USINDEXINX")
                || symbol.equalsIgnoreCase("USINDEXDIA")
                || symbol.equalsIgnoreCase("USINDEXQQQ")
                || symbol.equalsIgnoreCase("USINDEXSPY");
    }

}
