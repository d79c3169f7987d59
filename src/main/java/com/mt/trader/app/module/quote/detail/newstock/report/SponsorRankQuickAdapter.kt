/*
 * Binds broker ranking rows whose horizontally scrolling columns stay lined up across the whole
 * list. Every bound row's NewHorizontalScrollView is added to scrollViews. When any of them
 * scrolls, its listener stores the offset in lastScrollX and in the ScrollViewManager singleton,
 * then scrolls every registered view to the same x. A row bound later is moved to lastScrollX, so
 * new or recycled rows match the others. saveScrollPosition lets the host write the current offset
 * to the manager without waiting for a scroll event.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.TradStockbrokersRank
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

class SponsorRankQuickAdapter :
    BaseQuickAdapter<TradStockbrokersRank, BaseViewHolder>(R.layout.item_sponsor_rank) {

    /**
     * Because this is a HashSet, a recycled row view that is bound again is stored only once.
     * Views are never removed, so the set holds every row view this adapter has bound.
     */
    private val scrollViews = hashSetOf<NewHorizontalScrollView>()
    /**
     * Shared offset that all rows are kept at; it starts at 0 until the first scroll.
     */
    private var lastScrollX = 0

    override fun convert(helper: BaseViewHolder?, rank: TradStockbrokersRank?) {
        if (helper == null || rank == null) {
            return
        }
        //主承销商名称
        helper.getView<TextView>(R.id.tv_name).text = rank.agentName
        //参与打新轮数
        helper.getView<TextView>(R.id.tv_participate).text = rank.rk.toString()
        //打新收益率
        helper.getView<TextView>(R.id.tv_rise_rate).let {
            // avgpx is a fraction that is multiplied by 100 for display. A null value shows as 0,
            // and for example 0.1234 is passed to the format as 12.34.
            it.text = it.context.getString(
                R.string.two_decimal_places_percent,
                (rank.avgpx ?: 0.0) * 100.0
            )
        }
        //中签次数
        helper.getView<TextView>(R.id.tv_rise_number).text = rank.up.toString()
        //亏损次数
        helper.getView<TextView>(R.id.tv_drop_number).text = rank.down.toString()
        //点击滚动区域时按整行点击处理
        helper.getView<View>(R.id.ll_scroll_container).setOnClickListener {
            // layoutPosition is read when the click happens, so the reported position stays right
            // after the list changes.
            onItemClickListener?.onItemClick(this@SponsorRankQuickAdapter, helper.itemView, helper.layoutPosition)
        }
        //收益率
        helper.getView<TextView>(R.id.tv_variation).let {
            val ratio = rank.ratio
            if (ratio != null) {
                // Only a positive ratio uses the positive format string and red. Zero and null use
                // the neutral color, and negative values use green with the plain format; for
                // example, -0.05 passes -5.0.
                when {
                    ratio > 0 -> {
                        //上涨红色
                        it.setTextColor(it.context.resources.getColor(R.color.color_ff3d37))
                        it.text = it.context.getString(R.string.positive_two_decimal_places_percent, ratio * 100.0)
                    }
                    ratio == 0.0 -> {
                        //无颜色
                        it.setTextColor(it.context.resources.getColor(R.color.optional_stock_none))
                        it.text = it.context.getString(
                            R.string.two_decimal_places_percent,
                            ratio * 100.0
                        )
                    }
                    else -> {
                        //下跌绿色
                        it.setTextColor(it.context.resources.getColor(R.color.color_00b578))
                        it.text = it.context.getString(
                            R.string.two_decimal_places_percent,
                            ratio * 100.0
                        )
                    }
                }
            } else {
                //无颜色
                it.setTextColor(it.context.resources.getColor(R.color.optional_stock_none))
                it.text = it.context.getString(R.string.two_decimal_places_percent, 0.0)
            }
        }
        //滚动的容器
        val scrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(scrollView)
    }

    /**
     * 暂存滚动条的位置
     */
    fun saveScrollPosition() {
        ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
    }

    /**
     * 订阅共享的scrollView
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView?) {
        if (scrollView == null) {
            return
        }
        if (scrollView.scrollX != lastScrollX) {
            // Posted so the scroll runs after the row's pending layout. Rows already at the shared
            // offset are skipped.
            scrollView.post { scrollView.scrollTo(lastScrollX, 0) }
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Updates the adapter's copy and the manager's copy before syncing the other
                // registered rows.
                lastScrollX = scrollX
                ScrollViewManager.getInstance().setLastXPosition(scrollX)
                notificationScrollEvent(scrollX, 0)
            }
        })
        scrollViews.add(scrollView)
    }

    /**
     * 让所有已订阅的scrollView滚动到同一位置
     */
    private fun notificationScrollEvent(x: Int, y: Int) {
        for (scrollView in scrollViews) {
            scrollView.scrollTo(x, y)
        }
    }
}
