/*
 * Binds DerivativeStockWrapper rows and keeps the horizontal scroll views of all bound rows at the
 * same offset. Each bound row's NewHorizontalScrollView joins scrollViews and gets a listener. A
 * scroll in any row stores x in currentScrollX, publishes it to ScrollViewManager and scrolls
 * every registered view to it. New rows are moved to the stored offset, and recycled rows leave
 * the set.
 */
package com.mt.trader.app.module.quote.list

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.FdStockUtils
import com.mt.trader.app.R
import com.mt.trader.app.util.ColorHelper
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class RelevantDerivativeQuickAdapter :
    BaseQuickAdapter<DerivativeStockWrapper, BaseViewHolder>(R.layout.item_relevant_derivative) {

    //记录滚动到的位置
    private var currentScrollX = 0
    /**
     * Holds only the scroll views of rows that are currently bound; as a set, it keeps a rebound
     * view from being added twice.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    /**
     * Scrolls every registered view, the source view included, to the same x; y defaults to 0.
     */
    private fun notificationScrollEvent(x: Int, y: Int = 0) {
        val iterator = scrollViews.iterator()
        while (iterator.hasNext()){
            val scrollView = iterator.next()
            scrollView.scrollTo(x,y)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: DerivativeStockWrapper?) {
        if (helper == null || item == null) {
            return
        }
        // Falls back to the stock's own name when the wrapper's name is empty.
        helper.setText(R.id.tv_name, if (item.name.isEmpty()) item.stock.name else item.name)
        helper.setText(R.id.tv_symbol, item.stock.symbol)
        val clickContainer = helper.getView<View>(R.id.ll_scroll_container)
        // Each bind replaces the container's click handler, and the click is reported with the
        // row's current layout position.
        clickContainer.onClick {
            onItemClickListener?.onItemClick(this@RelevantDerivativeQuickAdapter, helper.itemView, helper.layoutPosition)
        }

        // Same color rule as the list header: the change times 100, or zero when quote or
        // statistics are missing.
        val color: Int
        if (item.stock.dynaQuotation != null && item.stock.statistics != null) {
            color = ColorHelper.getChangeColor(
                NBApplication.getInstance(),
                (item.stock.dynaQuotation.lastPrice - item.stock.statistics.preClosePrice) * 100
            )
        } else {
            color = ColorHelper.getChangeColor(NBApplication.getInstance(), 0.0)
        }

        helper.setText(R.id.tv_newest_price, FdStockUtils.formatPrice(item.stock))
        helper.setTextColor(R.id.tv_newest_price, color)
        helper.setText(R.id.tv_price_variation, FdStockUtils.formatUpDrop(item.stock))
        helper.setTextColor(R.id.tv_price_variation, color)
        helper.setText(R.id.tv_trading_volume, QuoteFormat.getVolumeText(item.stock))
        helper.setText(R.id.tv_transaction_volume, FdStockUtils.formatAmount(item.stock))

        val tvStockTag = helper.getView<TextView>(R.id.tv_stock_tag)
        // A null exchange is passed to both the label and the background lookups as an empty
        // string.
        val exchange = item.stock.exchange ?: ""
        tvStockTag.text = QuoteDisplayHelper.getMarketLabelByExchange(mContext, exchange, "")
        tvStockTag.backgroundResource =
            QuoteDisplayHelper.getMarketBackgroundByExchange(
                mContext,
                exchange,
                ""
            )

        helper.setText(R.id.tv_expire, item.expireDay)

        val scrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(scrollView)
    }

    /**
     * Publishes the last recorded offset to ScrollViewManager again; the scroll listener also
     * publishes it on every scroll.
     */
    fun syncLastXPosition() {
        ScrollViewManager.getInstance().setLastXPosition(currentScrollX)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Without this removal, scroll broadcasts would keep moving views that now belong to
        // recycled rows.
        scrollViews.remove(holder.getView<NewHorizontalScrollView>(R.id.scroll_view))
    }

    /**
     * 订阅其他可以滚动的View事件
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView?) {
        if (scrollView == null) {
            return
        }
        // The scroll is posted so that it runs after the current binding pass. A new row at 0,
        // while currentScrollX is 120, is moved to 120.
        if (scrollView.scrollX != currentScrollX) {
            scrollView.post(Runnable { scrollView.scrollTo(currentScrollX, 0) })
        }
        // Setting the listener on each bind replaces the previous one, so every view reports
        // through one listener.
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
                currentScrollX = x
                ScrollViewManager.getInstance().setLastXPosition(currentScrollX)
                notificationScrollEvent(x)
            }
        })
        scrollViews.add(scrollView)
    }
}
