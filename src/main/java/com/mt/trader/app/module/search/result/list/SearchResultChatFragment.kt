/*
 * Lists stock search results with live prices and a checkbox on each row, so the user can pick
 * stocks. showResults copies each new result list into latestResults and, on the quote client,
 * replaces the previous quote subscription with one for the new stocks. While the fragment is
 * visible, StockUpdateEvent messages patch the quote cache. A throttled refresh then merges cached
 * quotes into latestResults and resets the adapter at most once per second. On destroy, the
 * fragment cancels pending work, drops the subscription and posts a StockSelectEvent carrying the
 * checked stocks as text.
 */
package com.mt.trader.app.module.search.result.list

import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.logutil.LogUtil
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.ytxemotionkeyboard.StockSelectEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.event.SearchFinishedEvent
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import me.grantland.widget.AutofitTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class SearchResultChatFragment : BaseSearchResultListFragment<Stock>() {

    private
    /**
     * Holds the subscription group from the last subscribeQuotes call; it is read and replaced
     * only inside tasks posted to the quote client.
     */
    var quoteSubscription: SubscriptionGroup? = null

    private
    /**
     * True while refreshRunnable is pending, so that at most one refresh is queued at a time.
     */
    var isRefreshScheduled = false
    private
    /**
     * Holds the checked stocks in the order they were checked; onDestroy turns this list into the
     * posted selection text.
     */
    var seletedStocks: ArrayList<Stock>? = ArrayList()
    private
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, which is where
     * refreshRunnable runs.
     */
    val handler = Handler()
    private
    /**
     * Merges cached quotes into the results and hands the same list to the adapter; clearing the
     * flag last lets the next quote update schedule another pass.
     */
    val refreshRunnable = object :Runnable {
        override fun run() {
            mergeStockQuotes(latestResults)
            adapter.setNewData(latestResults)
            isRefreshScheduled = false
        }
    }
    private
    /**
     * Is the fragment's own copy of the current results; setNewData gives the adapter this same
     * list instance.
     */
    var latestResults: MutableList<Stock> = mutableListOf()

    override fun onInvisible() {
        super.onInvisible()
        // Registration follows visibility, so quote updates that arrive while the fragment is
        // hidden never reach updateStock; onVisible and onInvisible must alternate, because
        // EventBus rejects a second register.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }

    override fun showResults(list: MutableList<*>?) {
        super.showResults(list)
        // A null list leaves the previous latestResults in place; a non-null list replaces its
        // contents entirely.
        val stocks = list as MutableList<Stock>?
        stocks?.let {
            latestResults.clear()
            latestResults.addAll(it)
        }
        postSubscribeTask(stocks)

    }

    private fun postSubscribeTask(list: List<Stock>?){
        // A null or empty list posts nothing, so the previous subscription stays active.
        if(!list.isNullOrEmpty()) {
            NBApplication.getInstance().quoteClient.postTask {
                // The old group is cancelled before the new one is built, both inside one posted
                // task, so only one group is live at a time.
                unsubscribeQuotes(quoteSubscription)//先退订之前的
                subscribeQuotes(list)
            }
        }
    }

    private fun subscribeQuotes(stocks: List<Stock>?){
        stocks ?: return
        // The returned group is stored so that a later result list or onDestroy can cancel it.
        quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
    }

    private fun unsubscribeQuotes(subscription: SubscriptionGroup?){
        subscription ?: return
        // A null or already cancelled group is left untouched.
        if (!subscription.isCancelled) {
            subscription.cancelAll()
        }
    }

    private fun mergeStockQuotes(stockList: List<Stock?>?) {
        // Copy cached quote data into each result while keeping its own market and name
        if (stockList == null || stockList.isEmpty()) return
        val size = stockList.size
        for (i in 0 until size) {
            // A result with no cache entry is skipped and keeps its own data; for the others,
            // market and name are saved before copy and restored after it.
            val item = stockList[i]
            //保存原来的数据
            val stockMarket = item?.market
            val stockName = item?.name
            val stock = QuoteManager.getInstance().getCachedStock(item)
            stock ?: continue
            item?.copy(stock)
            item?.market = stockMarket
            item?.name = stockName
        }
    }

    private fun updateStock(stock: Stock?) {
        if (stock == null) return
        // Only stocks already in the quote cache are patched; an unknown stock returns before any
        // refresh is scheduled.
        val old = QuoteManager.getInstance().getCachedStock(stock)
        if (old == null) {
            return
        } else {
            val isTop = old.isTop
            val isFromSina = old.isFromSina
            val market = old.market
            // The incoming quote overwrites the cached entry, except for isTop, isFromSina and
            // market, which keep their cached values.
            old.copy(stock)
            old.isTop = isTop
            old.isFromSina = isFromSina
            old.market = market
        }
        scheduleRefresh()
    }

    /**
     * Delivered on the main thread, the same thread as the handler and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun StockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock

        if(stockEvent.stock.dynaQuotation!=null){
            // The quotation time is multiplied by 1000 because Date expects milliseconds; this
            // treats time as seconds.
            LogUtil.log("延迟行情log",stockEvent.stock.name+"shijian "+ Date(stockEvent.stock.dynaQuotation.time*1000L).toString())
        }


        updateStock(stock)
    }

    override fun createAdapter(): BaseQuickAdapter<Stock, BaseViewHolder> {
        return object : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.search_result_chat_item) {
            override fun convert(helper: BaseViewHolder?, item: Stock?) {
                // Name and symbol are highlighted the same way as in SearchResultAIFragment.
                val code = searchSource
                var name = QuoteManager.getInstance().getCachedStock(item).name ?: item?.name ?: ""
                name = name.replace(
                        code, "<font color=#F44849>" + code + "</font>"
                )

                var symbol = item!!.symbol
                symbol =
                        symbol.replace(code, "<font color=#F44849>" + code + "</font>") + "." + QuoteFormatter.normalizeExchange(
                                item.market, item.exchange
                        )
                helper!!.getView<TextView>(R.id.tv_stock_name).text = Html.fromHtml(name)
                helper.getView<TextView>(R.id.tv_stock_code).text = Html.fromHtml(symbol)
                helper.getView<ImageView>(R.id.iv_market).setImageResource(
                        QuoteDisplayHelper.getMarketIconByExchange(
                                helper.itemView.context,
                                item.exchange,
                                item.market,
                                false
                        )
                )
                val tvStockName = helper.getView<AutofitTextView>(R.id.tv_stock_price)
                // A stock without dynaQuotation shows a price of 0.0, formatted for its market
                // kind.
                val lastPrice = if(item.dynaQuotation == null) 0.0 else item.dynaQuotation.lastPrice
                val marketKind = StockUtils.getMarketKind(item)
                tvStockName.text = com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(lastPrice, false, marketKind)

                val tvStockPrice = helper.getView<AutofitTextView>(R.id.tv_stock_percent)
                // Delisted or suspended statuses show a gray placeholder instead of the change percent
                if(item.status == 17 || item.status == 16 || item.status == 20 || item.status == 18 || item.status == 21 || item.status == 6) {
                    tvStockPrice.text = tvStockPrice.context.resources.getString(R.string.text_optional_stock_delist)
                    tvStockPrice.setTextColor(resources.getColor(R.color.ggt_stock_gray_stop_text_color))
                    tvStockPrice.background = resources.getDrawable(R.drawable.ggt_bg_stop_percent)
                } else {
                    // The change color comes from the stock's change value, and the percent comes
                    // from the last price and the previous close at two decimals; either value
                    // falls back to 0 when its source is null.
                    tvStockPrice.setTextColor(QuoteFormatter.getPriceColor(context!!, StockColorHelper.getChangeValue(item)))
                    val lastPrice2 = if(item.dynaQuotation == null) 0f else item.dynaQuotation.lastPrice.toFloat()
                    val lastClose = if (null != item.statistics) item.statistics.preClosePrice.toFloat() else 0.toFloat()
                    tvStockPrice.text = FdStockUtils.getUpDropPercent(lastPrice2, lastClose, 2)
                }

                helper.getView<View>(R.id.divider).visibility = if (helper.adapterPosition == itemCount - 1) View.INVISIBLE else View.VISIBLE

                // The tag ties the checkbox to the row's current stock, so the listener always
                // acts on the stock bound last.
                helper.getView<CheckBox>(R.id.check_box).tag = item
                // The listener is replaced before isChecked is set below; otherwise, in a recycled
                // row, setting the state would change the selection of the stock the row showed
                // before.
                helper.getView<CheckBox>(R.id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->
                    if(isChecked&&!getSelectedStocks()!!.contains(buttonView.tag)) {
                        getSelectedStocks()!!.add(buttonView.tag as Stock)
                    }
                    if(!isChecked&& getSelectedStocks()!!.contains(buttonView.tag)) {
                        getSelectedStocks()!!.remove(buttonView.tag)
                    }
                }
                // Setting the state fires the new listener, but because the state matches
                // contains, the selection is left unchanged.
                helper.getView<CheckBox>(R.id.check_box).isChecked = getSelectedStocks()!!.contains(item)
            }
        }
    }

    override fun getSearchType(): SearchScope {
        return SearchScope.STOCK
    }

    /**
     * Coalesces updates: the first one posts a pass 1000 ms later, and any further updates in that
     * window only patch the cache; for example, five updates within one second lead to a single
     * setNewData.
     */
    fun scheduleRefresh() {
        if (!isRefreshScheduled) {
            isRefreshScheduled = true
            handler.postDelayed(refreshRunnable, 1000)
        }
    }

    fun getSelectedStocks(): ArrayList<Stock>? {
        return seletedStocks
    }

    /**
     * Returns the live list, not a copy, so it reflects later merges and replacements.
     */
    fun getResults(): List<Stock> {
        return latestResults
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending refresh is removed so that it cannot run after destruction; the subscription
        // is cancelled on the quote client, like the other subscription work.
        handler.removeCallbacks(refreshRunnable)
        NBApplication.getInstance().quoteClient.postTask {
            unsubscribeQuotes(quoteSubscription)
        }
        // With nothing selected, an empty string is posted; both branches pass the
        // intent_comments_source extra from the activity intent.
        if (seletedStocks == null || seletedStocks!!.size == 0) {
            EventBus.getDefault().post(StockSelectEvent("",activity?.intent?.getStringExtra("intent_comments_source")))
        } else {
            // Each stock is appended as "$name(marketsymbol)$ "; for example, name N, market sh
            // and symbol 600000 give "$N(sh600000)$ ".
            val sb = StringBuffer()
            seletedStocks!!.forEach {
                sb.append('$')
                sb.append(it.name)
                sb.append('(')
                sb.append(it.market)
                sb.append(it.symbol)
                sb.append(")$ ")
            }
            var result = sb.toString()
            EventBus.getDefault().post(StockSelectEvent(result,activity?.intent?.getStringExtra("intent_comments_source")))

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val stock = adapter!!.getItem(position) as Stock
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchFinished(searchFinished: SearchFinishedEvent) {

    }

    /**
     * Returns a fixed value regardless of what the user typed.
     */
    override fun getKeyword(): String {
        return "sh,sz"
    }

}
