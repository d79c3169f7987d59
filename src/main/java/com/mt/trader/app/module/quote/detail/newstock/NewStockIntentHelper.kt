package com.mt.trader.app.module.quote.detail.newstock

import android.content.Context
import android.content.Intent
import com.lorneza.data.Stock
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.sina.ggt.httpprovider.data.HKNewIPO

/**
 * Helpers for marking new stocks and building the matching detail Intent.
 */
object NewStockIntentHelper {

    /**
     * Applies new-stock metadata to a Stock object.
     *
     * Sets isNewStock to 1 when the stock code and market match the HK IPO data,
     * otherwise sets it to 0. For a match the market field is also updated.
     *
     * @param stock The Stock object to update (mutated in place).
     * @param ipo   The HK IPO data for the matching stock code.
     * @return true if the stock was identified as a new stock, false otherwise.
     */
    fun applyNewStockFlags(stock: Stock, ipo: HKNewIPO): Boolean {
        // Both code and market must match, and this check runs before market is rewritten. A stock
        // already set to HKSE/HKDD only matches an IPO carrying that market.
        return if (stock.code == ipo.stockCode && stock.market == ipo.stockMarket) {
            stock.isNewStock = 1
            // 暗盘交易时间之前用HKSE，之后用HKDD
            val darkFlagTime = ipo.darkTradingTime ?: 0L
            // This compares epoch milliseconds. For example, darkTradingTime one hour ahead gives
            // HKSE, and one second in the past gives HKDD.
            stock.market = if (System.currentTimeMillis() < darkFlagTime) "HKSE" else "HKDD"
            true
        } else {
            // A mismatch always clears the flag, even if an earlier call set it.
            stock.isNewStock = 0
            false
        }
    }

    /**
     * Creates the Intent to navigate to either NewStockActivity or
     * QuotationDetailActivity based on stock.isNewStock.
     *
     * @param context    Any context (used to build the Intent).
     * @param stock      The Stock object with isNewStock already set.
     * @param source     Source passed to QuotationDetailActivity.createIntent.
     * @param isNewStock Optional value for the "subscribed" extra of NewStockActivity.
     * @param stockType  Optional stock type extra for NewStockActivity.
     * @param defaultTab Optional default tab extra for NewStockActivity.
     * @return The Intent that should be launched.
     */
    fun createIntent(
        context: Context,
        stock: Stock,
        source: String,
        isNewStock: Boolean? = null,
        stockType: Int? = null,
        defaultTab: Int? = null
    ): Intent {
        // Any nonzero value, not only 1, opens NewStockActivity.
        return if (stock.isNewStock != 0) {
            Intent(context, NewStockActivity::class.java).apply {
                putExtra("stock_data", stock)
                // Null arguments add no extra at all, so a reader sees "missing" rather than false
                // or 0.
                if (isNewStock != null) {
                    putExtra("subscribed", isNewStock)
                }
                if (stockType != null) {
                    putExtra("stoc_type", stockType)
                }
                if (defaultTab != null) {
                    putExtra("stock_default_tab", defaultTab)
                }
            }
        } else {
            QuotationDetailActivity.createIntent(context, stock, source)
        }
    }
}
