/*
 * Models a quote with one five-minute change value, kept as text that defaults to "0.0", plus
 * compile-time string key constants in its companion.
 */
package com.sina.ggt.httpprovider.data

data class MarketStockQuote(

        //5分钟涨跌幅
        var Min5_chgpct: String = "0.0"
) {

    companion object {

        const val FIRST_RATIO = "FirstRatio"
        const val LISTED_DATA = "ListedDate"
        const val FROM_RATIO = "FromRatio"
        const val ISSUE_PRICE = "IssuePrice"
        const val LAST_PX = "LastPx"
        //中签率 OneLotWinningRate
        const val ONE_LOT_WINNING_RATE = "OneLotWinningRate"
        const val ChANGE_PTC = "ChangePCT"
        /**
         * A lowercase key, unlike the capitalized keys above.
         */
        const val SORT_TYPE = "sortType"
    }
}
