/*
 * Binds quotations into hot-search rows and routes a tapped row according to the current search
 * mode. Each bind shows a rank medal only for the first three adapter positions, then fills in the
 * name, code and market icon. A tap sends an analytics event and marks the stock as new when it
 * matches the shared IPO list. It then posts the stock to the trade flow, opens an AI examination
 * page, or saves it to common search history and opens its detail screen.
 */
package com.mt.trader.app.module.search.home

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.support.core.utils.ScreenUtils
import com.nortevio.ngt.quotation.data.Quotation
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.quote.holder.StockHolder2
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.newstock.NewStockIntentHelper
import com.mt.trader.app.module.quote.optional.OptionalFragment
import com.mt.trader.app.module.search.SearchMode
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.util.SearchHistoryStore
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.actions.TradeGuard
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.greenrobot.eventbus.EventBus

open class  HotStockAdapter : BaseQuickAdapter<Quotation, BaseViewHolder>(
        R.layout.search_hot_stock_item),
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Set by the host before taps arrive. TRADE and AI_EXAMINE each get their own tap branch, and
     * every other mode falls through to the history-and-detail branch.
     */
    var searchType = SearchMode.COMMON

    init {
        // The adapter registers itself as its own click listener, so a subclass that overrides
        // onItemClick replaces the whole tap flow below.
        onItemClickListener = this
    }

    override fun convert(helper: BaseViewHolder?, item: Quotation?) {
        // The rank comes from adapterPosition. Position 0 gets the first medal at 12x16 dp, and
        // positions 1 and 2 get smaller 9x13 dp medals.
        when (helper?.adapterPosition) {
            0 -> {
                helper!!.getView<ImageView>(R.id.hot_rank).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.hot_rank).setImageResource(R.mipmap.icon_hot_search_first)
                helper.getView<ImageView>(R.id.hot_rank).layoutParams.height = ScreenUtils.dp2px(helper.itemView.context, 16f)
                helper.getView<ImageView>(R.id.hot_rank).layoutParams.width = ScreenUtils.dp2px(helper.itemView.context, 12f)
            }
            1 -> {
                helper!!.getView<ImageView>(R.id.hot_rank).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.hot_rank).setImageResource(R.mipmap.icon_hot_search_second)
                helper.getView<ImageView>(R.id.hot_rank).layoutParams.height = ScreenUtils.dp2px(helper.itemView.context, 13f)
                helper.getView<ImageView>(R.id.hot_rank).layoutParams.width = ScreenUtils.dp2px(helper.itemView.context, 9f)
            }
            2 -> {
                helper!!.getView<ImageView>(R.id.hot_rank).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.hot_rank).setImageResource(R.mipmap.icon_hot_search_third)
                helper.getView<ImageView>(R.id.hot_rank).layoutParams.height = ScreenUtils.dp2px(helper.itemView.context, 13f)
                helper.getView<ImageView>(R.id.hot_rank).layoutParams.width = ScreenUtils.dp2px(helper.itemView.context, 9f)
            }
            else -> {
                // Hiding the medal matters because a recycled row may still carry a medal set
                // while it was bound at positions 0 to 2.
                helper!!.getView<ImageView>(R.id.hot_rank).visibility = View.GONE
            }
        }
        helper!!.getView<TextView>(R.id.tv_stock_name).text = item!!.name
        helper.getView<TextView>(R.id.tv_stock_code).text = item.code
        helper.setImageResource(R.id.img_market, QuoteDisplayHelper.getMarketIconByExchange(mContext, item.exchange, item.market, false))

    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = getItem(position)
        // Tracking runs only when the row has an item, and it records the item's name.
        item?.let {
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("search_hotstock")
                    .withParam("contract_name", it.name)
                    .track()
        }
        // This converted Stock is the object that gets marked, checked, posted or opened below.
        val stock = StockUtils.fromQuotation(item)
        //新股
        val stockList = OptionalFragment.ipoList
        // A stock counts as new only when both its code and market equal an IPO entry. The loop
        // stops at the first match.
        if (stockList.isNotEmpty()) {
            for (hkNewIPO in stockList) {
                //判断是新股还是老股
                if (hkNewIPO.stockCode == stock.code && hkNewIPO.stockMarket == stock.market) {
                    // The flag is only ever set here, never cleared.
                    stock.isNewStock = 1
                    break
                }
            }
        }

        if (searchType == SearchMode.TRADE) {
            // The check is called with true as its third argument. Only when it succeeds is the
            // stock posted on EventBus as a StockHolder2 and the host finished, and the finish
            // happens only if mContext is an Activity.
            val result = TradeGuard.checkTrade(mContext, stock, true);
            if (result.isSuccess()) {
                EventBus.getDefault().post(StockHolder2(stock));
                (mContext as? Activity)?.finish()
            }
        } else if (searchType == SearchMode.AI_EXAMINE) {
            // AI mode saves no history and ignores the converted stock. It passes the quotation's
            // market, code and name, each of which is null when there is no item.
            mContext.startActivity(WebViewActivityUtil.aiExamineResultIntent(mContext, item?.market, item?.code, item?.name))
        } else {
            // With an exchange present, the converted stock is saved. Without one, a copy built by
            // fromSinaQuotation is saved instead. Both branches open the detail screen with the
            // first converted stock and the "market" argument.
            if (!TextUtils.isEmpty(item!!.exchange)) {
                SearchHistoryStore.save(mContext, stock,SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY)
                mContext.startActivity(NewStockIntentHelper.createIntent(mContext, stock, "market"))
            } else {
                val stockSim = StockUtils.fromSinaQuotation(item)
                SearchHistoryStore.save(mContext, stockSim,SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY)
                mContext.startActivity(NewStockIntentHelper.createIntent(mContext, stock, "market"))
            }

        }
    }

}
