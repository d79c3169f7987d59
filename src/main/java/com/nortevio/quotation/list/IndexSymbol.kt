/*
 * Catalogs mainland, Hong Kong and US market indices with a display name, code, market and
 * exchange, and turns each one into a quote object. toStock chooses the object type by market:
 * AMEX and NASDAQ entries become USIndex, HKIDX entries become HKIndex, and every other market
 * becomes a Stock. fromName maps a display name back to its entry.
 */
package com.nortevio.quotation.list

import com.nortevio.ngt.quotation.data.HKIndex
import com.nortevio.ngt.quotation.data.USIndex
import com.lorneza.data.Stock

enum class IndexSymbol(val sName: String, val sCode: String, val sMarket: String, val sExchange: String) {
    SH("上证指数", "000001", "SH", "SHA"),
    SZ("深证成指", "399001", "SZ", "SZA"),
    CYB("创业板指", "399006", "SZ", "SZA"),
    ZZ500("中证500", "000905", "SH", "SHA"),
    HS300("沪深300", "000300", "SH", "SHA"),
    SZ50("上证50", "000016", "SH", "SHA"),

    HSI("恒生指数", ".HSI", "HKIDX", "HKEX"),
    //国企指数
    HSCEI("国企指数", ".HSCE", "HKIDX", "HKEX"),
    //红筹指数
    HSCCI("红筹指数", ".HSCC", "HKIDX", "HKEX"),

    DIA("道琼斯ETF", "DIA", "AMEX", "US"),
    QQQ("纳斯达克ETF", "QQQ", "NASDAQ", "US"),
    SPY("标普500ETF", "SPY", "AMEX", "US");

    /**
     * Returns Any, so callers must check or cast to the concrete type they expect.
     */
    fun toStock(): Any {
        return when (sMarket) {
            "AMEX","NASDAQ" -> USIndex().apply {
                name = sName
                code = sCode
                market = sMarket
                exchange = sExchange
            }
            "HKIDX" ->HKIndex().apply {
                name = sName
                code = sCode
                market = sMarket
                exchange = sExchange
            }
            else -> Stock().apply {
                name = sName
                symbol = sCode
                market = sMarket
                exchange = sExchange
            }
        }
    }

    companion object {
        // Falls back to SH when no index has the given name
        @JvmStatic
        fun fromName(name: String): IndexSymbol {
            // Compares exact display names in declaration order, and the first match is returned.
            values().forEach {
                if (it.sName == name) {
                    return it
                }
            }
            return SH
        }
    }
}
