/*
 * Lists three markets, each with three index symbols and a mutable selected position. findByLabel
 * maps a display label back to its market.
 */
package com.mt.trader.app.module.quote.home.index.type

import com.nortevio.quotation.list.IndexSymbol

/**
 * 存入行情的类型，包括港股，美股和沪深股市，选中指数，默认第一个
 */
enum class MarketType(val label: String, val indexCodes: Array<IndexSymbol>) {
    HK_MARKET_TYPE("港股", arrayOf(IndexSymbol.HSI, IndexSymbol.HSCEI, IndexSymbol.HSCCI)),
    HS_MARKET_TYPE("沪深", arrayOf(IndexSymbol.SH, IndexSymbol.SZ, IndexSymbol.CYB)),
    USA_MARKET_TYPE("美股ETF", arrayOf(IndexSymbol.DIA, IndexSymbol.QQQ, IndexSymbol.SPY));

    /**
     * Enum constants are single instances, so this selection is shared by every user of the
     * constant in the process.
     */
    private var _selectedIndex = 0

    var selectedIndex: Int
        //0表示第一个指数
        get() = _selectedIndex
        set(selectedIndex) {
            _selectedIndex = selectedIndex
        }

    /**
     * For example, setting selectedIndex to 2 on HK_MARKET_TYPE yields HSCCI; a value outside 0..2
     * throws when read.
     */
    val currentIndexCode: IndexSymbol
        //获取当前的指数的code
        get() = indexCodes[_selectedIndex]

    companion object {

        /**
         * Returns null for a null label or one that matches no market.
         */
        fun findByLabel(label: String?): MarketType? {
            return MarketType.values().firstOrNull { it.label == label }
        }
    }
}
