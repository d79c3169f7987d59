/*
 * Turns a Bundle delivered to the main screen into state changes: route picks a handler by tab
 * index, and each handler writes into shared LiveData holders that other screens observe, namely
 * account type, order event, IPO application and the quote tabs. Nothing is returned, so every
 * effect goes through those holders. Tab 0 drives the quote pages, tab 2 the trade account and
 * order detail, and any other index is ignored.
 */
package com.mt.trader.app.module.main

import android.os.Bundle
import android.text.TextUtils
import app.market.constants.MarketType
import com.nortevio.quotation.list.QuoteListFragment
import com.mt.trade.base.component.TradeComponentRegistry
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.module.quote.quote.NewQuoteFragment

object MainBundleRouter {

    private fun handleOrderBundle(bundle: Bundle) {
        val orderNo = bundle.getString("orderNo")
        val secType = bundle.getString("secType")
        val accountType = bundle.getString("accountType")

        // A lastAccount of "1" yields null, which keeps the current account. A missing or empty
        // accountType falls back to the registry default. Otherwise the string is parsed, and
        // Integer.parseInt throws NumberFormatException for non-numeric text.
        val type: TradeAccountType? = when {
            bundle.getString("lastAccount") == "1" -> null
            TextUtils.isEmpty(accountType) -> TradeComponentRegistry.getDefaultAccountType()
            else -> TradeAccountType.Companion.get(Integer.parseInt(accountType))
        }
        if (!TextUtils.isEmpty(orderNo)) {
            val order = AyersOrder().also {
                it.orderNo = orderNo
                it.showDetail = true
                it.secType = secType
            }
            // The account type is set before the order is posted, so observers of orderEvent see
            // the matching account. The order is posted only when that account is logged in, and
            // when type is null the order is dropped.
            if (type != null) {
                TradeAccountManager.accountTypeLiveData.value = type
                if (type.getTradeAccount().isLogin()) {
                    OrderManager.orderEvent.value = order
                }
            }
        } else if (type != null) {//只是切换账户的逻辑
            TradeAccountManager.accountTypeLiveData.value = type
        }

        // This is checked independently of orderNo, so one bundle can carry both an order and an
        // IPO application.
        val ipoApply = bundle.getParcelable<IpoApply?>("ipoApply")
        ipoApply?.let { IpoManager.applySingle.value = it }
    }



    private fun handleQuoteTab(bundle: Bundle) {
        // The default applies only when the key is absent; the null check covers a key stored with
        // a null value. For example, "hk" switches to the quote page and then sets the list to
        // marketHk, while an unlisted value such as "abc" switches to the quote page but leaves
        // the list market unchanged.
        val tab = bundle.getString("quote_sub_tab", MarketType.optionalType)
        if (tab == null || tab == MarketType.optionalType) {
            NewQuoteFragment.getLiveData().value = MarketType.optionalType
        } else {
            NewQuoteFragment.getLiveData().value = MarketType.quoteType
            when (tab) {
                "etf" -> QuoteListFragment.getLiveData().value = MarketType.marketEtf
                "hsgt" -> QuoteListFragment.getLiveData().value = MarketType.marketHsgt
                "futures" -> QuoteListFragment.getLiveData().value = MarketType.marketFu
                "hk" -> QuoteListFragment.getLiveData().value = MarketType.marketHk
                "us" -> QuoteListFragment.getLiveData().value = MarketType.marketUs
            }
        }
    }

    fun route(tab: Int, bundle: Bundle) {
        when (tab) {
            0 -> handleQuoteTab(bundle)
            2 -> handleOrderBundle(bundle)
            else -> {
            }
        }
    }
}
