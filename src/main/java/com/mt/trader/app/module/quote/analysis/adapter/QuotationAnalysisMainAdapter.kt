/*
 * Binds quotation analysis rows into list items and keeps the horizontal scroll views of bound
 * rows at one shared x offset. convert fills the texts, icon and colors, then passes the row's
 * scroll view to subscribeScrollView. That method aligns the view to lastXPosition and stores it.
 * A scroll on any stored view updates lastXPosition and ScrollViewManager, then scrolls every
 * stored view to the new x. clickListener is lateinit, so it must be assigned before the first
 * tap.
 */
package com.mt.trader.app.module.quote.analysis.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.NumberFormatUtil
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.color
import com.sina.ggt.httpprovider.data.quote.QuotationAnalysisListModel
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

class QuotationAnalysisMainAdapter : BaseQuickAdapter<QuotationAnalysisListModel, BaseViewHolder>(R.layout.item_quotation_analysis_main_list){

    lateinit var clickListener: ((QuotationAnalysisListModel) -> Unit)
    private var lastXPosition = 0
    /**
     * A set, so a recycled row's scroll view that is bound again is kept only once; views are
     * never removed.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    private fun notificationScrollEvent(scrollX: Int, scrollY: Int = 0) {
        scrollViews.forEach {
            it.scrollTo(scrollX, scrollY)
        }
    }

    override fun convert(helper: BaseViewHolder, item: QuotationAnalysisListModel) {
        val percentTv = helper.getView<TextView>(R.id.tv_percent)
        val priceTv = helper.getView<TextView>(R.id.tv_price)

        helper.setText(R.id.tv_name, item.name)
        if (item.isHkExchange()) {
            helper.setText(R.id.tv_code, item.changeSymbol())
        } else {
            helper.setText(R.id.tv_code,  item.symbol)
        }

        // 图标显示（使用市场标识）
        helper.setImageResource(R.id.iv_icon, QuoteDisplayHelper.getMarketIconByExchange(mContext, item.exchange, item.market, false))

        // 使用 QuoteFormatter 格式化
        priceTv.text = QuoteFormatter.formatPriceByExchange(item.exchange, item.lastPrice)

        // 涨幅
        val pxChangeRate = (item.pxChangeRate*100)
        // The rate is scaled by 100 before formatting, e.g. 0.0123 gives 1.23.
        percentTv.text = QuoteFormatter.formatSignedPercent(pxChangeRate)
        // Colors follow the raw sign: up and down colors for price and percent, and the neutral
        // text color when the rate is exactly zero.
        if (item.pxChangeRate > 0){
            percentTv.setTextColor(mContext.color(R.color.common_zhang))
            priceTv.setTextColor(mContext.color(R.color.common_zhang))
        }else if (item.pxChangeRate < 0){
            percentTv.setTextColor(mContext.color(R.color.common_die))
            priceTv.setTextColor(mContext.color(R.color.common_die))
        }else {
            percentTv.setTextColor(mContext.color(R.color.common_text_9))
            priceTv.setTextColor(mContext.color(R.color.common_text_9))
        }

        // 主力净流入占比
        helper.setText(R.id.tv_main_inflow_proportion, QuoteFormatter.formatSignedPercent(item.mainRatio*100))
        //主力净流入
        helper.setText(R.id.tv_main_intow_money, NumberFormatUtil.formatAmount(item.lastCapitalFlow))

        helper.itemView.setOnClickListener {
            clickListener.invoke(item)
        }
        // The inner container gets its own listener, so taps on it also reach clickListener.
        helper.getView<LinearLayout>(R.id.ll_other_container).setOnClickListener {
            clickListener.invoke(item)
        }

        //数据滚动联动
        val scrollView = helper.getView<View>(R.id.scroll_view) as NewHorizontalScrollView
        subscribeScrollView(scrollView)
    }

    /**
     * Copies the current shared offset onto the ScrollViewManager singleton.
     */
    fun saveScrollPosition() {
        ScrollViewManager.getInstance().lastXPosition = lastXPosition
    }

    /**
     * 订阅滑动事件
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // post defers the scroll until after the view is laid out; views already at the offset are
        // left alone.
        if (scrollView.scrollX != lastXPosition) {
            scrollView.post {
                scrollView.scrollTo(lastXPosition, 0)
            }
        }
        // Each reported x becomes the shared offset and is pushed to every stored view, including
        // the one that scrolled.
        scrollView.setScrollListener { x, _, _, _ ->
            lastXPosition = x
            ScrollViewManager.getInstance().lastXPosition = lastXPosition
            notificationScrollEvent(x)
        }
        scrollViews.add(scrollView)
    }
}
