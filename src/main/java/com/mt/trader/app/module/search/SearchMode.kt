/*
 * Lists the search screens, each setting the hint and right-side text, which title-bar icons show,
 * and whether the home page lists history. getTabProvider picks the tab set for each screen.
 */
package com.mt.trader.app.module.search

import androidx.annotation.StringRes
import com.mt.trader.app.R

enum class SearchMode(
        @StringRes
        val hintRes: Int,
        @StringRes
        val rightTextRes: Int,
        val hasLeftIcon: Boolean = true,
        val hasRightIcon: Boolean = true,
        // true: the home page lists the search history; false: it lists all optional stocks.
        val showHistory: Boolean = true
) {
    COMMON(R.string.text_search_hint, R.string.text_search_right),
    AI_EXAMINE(R.string.text_search_hint_stock_common, R.string.text_search_right),
    /**
     * SIM_KLINE and IPO hide both title-bar icons.
     */
    SIM_KLINE(R.string.text_search_hint_stock, R.string.text_search_right, hasLeftIcon = false, hasRightIcon = false),
    /**
     * CHAT uses the complete text, keeps only the left icon, and lists optional stocks instead of
     * history.
     */
    CHAT(R.string.text_search_hint_stock, R.string.text_search_right_complete, hasLeftIcon = true, hasRightIcon = false, showHistory = false),
    TRADE(R.string.text_search_hint_stock, R.string.text_search_right),
    IPO(R.string.text_search_hint_stock, R.string.text_search_right, hasLeftIcon = false, hasRightIcon = false);

    private var tabProvider: SearchTabProvider? = null

    fun getTabProvider(): SearchTabProvider? {
        val tabProvider = tabProvider
        if (tabProvider != null) {
            return tabProvider
        }

        // The when covers all six constants with no else, so the result is never null, and a new
        // constant will not compile until it gets a branch here. COMMON and IPO both get
        // CommonSearchTab.
        val provider: SearchTabProvider = when (this) {
            COMMON -> CommonSearchTab()
            AI_EXAMINE -> AiDiagnosticSearchTab()
            CHAT -> ChatSearchTab()
            TRADE -> TradeSearchTab()
            SIM_KLINE -> SimKlineSearchTab()
            IPO -> CommonSearchTab()
        }

        return provider
    }
}
