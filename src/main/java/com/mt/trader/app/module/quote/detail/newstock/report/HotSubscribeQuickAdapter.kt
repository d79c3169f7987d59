/*
 * Binds each HotHKNewIPO to one row of item_hot_subscribe. It fills in the name, code and market
 * tag and a set of numeric columns, and colors the ratios by their sign. Every row holds a
 * NewHorizontalScrollView, and the adapter keeps all of them scrolling together. convert registers
 * each bound scroll view, and the scroll listener records the offset in lastScrollX and in the
 * ScrollViewManager singleton, then scrolls every registered view to that offset. Rows bound later
 * are moved to lastScrollX, so recycled rows show the same columns as the rows already on screen.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.HotHKNewIPO
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

class HotSubscribeQuickAdapter : BaseQuickAdapter<HotHKNewIPO, BaseViewHolder>(R.layout.item_hot_subscribe) {
    /**
     * Every scroll view that has been bound. It is a HashSet, so a recycled row's view that is
     * bound again is stored only once; entries are never removed here.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    /**
     * Horizontal offset of the last scroll on any row, shared by all rows; 0 is the unscrolled
     * position.
     */
    private var lastScrollX = 0

    override fun convert(helper: BaseViewHolder?, item: HotHKNewIPO?) {
        // If the base adapter passes null, the row is left as it was.
        if (helper == null || item == null) {
            return
        }
        val tvStockName = helper.getView<TextView>(R.id.tv_stock_name)
        tvStockName.text = item.stockName

        val tvStockCode = helper.getView<TextView>(R.id.tv_stock_code)
        tvStockCode.text = item.stockCode

        val tvStockTag = helper.getView<TextView>(R.id.tv_stock_tag)
        val ll = helper.getView<View>(R.id.ll_scroll_container)
        // Taps on the scroll container go to the adapter's item click listener with this row's
        // layout position, so they are handled like a tap on the row.
        ll.setOnClickListener {
            onItemClickListener?.onItemClick(this, helper.itemView, helper.layoutPosition)
        }

        // A null stockMarket is passed as an empty string to both the label lookup and the
        // background lookup.
        tvStockTag.text = QuoteDisplayHelper.getMarketLabelByExchange(mContext, item.stockMarket ?: "", "")
        tvStockTag.setBackgroundResource(QuoteDisplayHelper.getMarketBackgroundByExchange(mContext, item.stockMarket ?: "", ""))

        //首日涨跌幅
        val tvFirstDayPriceVariation = helper.getView<TextView>(R.id.tv_first_day_price_variation)
        // closepx is a fraction and is multiplied by 100 for display. For example, 0.1234 shows as
        // 12.34 with the positive-format string and color_ff3d37. A negative value uses
        // color_00b578, exactly 0.0 uses optional_stock_none, and null shows 0.0 in
        // optional_stock_none.
        if (item.closepx != null) {
            if (item.closepx!! > 0) {
                tvFirstDayPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvFirstDayPriceVariation.text = helper.itemView.context.getString(R.string.positive_two_decimal_places_percent, item.closepx!! * 100)
            } else {
                tvFirstDayPriceVariation.setTextColor(if (item.closepx != 0.0) helper.itemView.context.resources.getColor(R.color.color_00b578) else helper.itemView.context.resources.getColor(R.color.optional_stock_none))
                tvFirstDayPriceVariation.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, item.closepx!! * 100)
            }
        } else {
            tvFirstDayPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvFirstDayPriceVariation.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, 0.0)
        }
        //一手中签率
        val tvOneHand = helper.getView<TextView>(R.id.tv_one_hand)
        // oneLotWinningRate is formatted as given, without the times-100 scaling used for the
        // ratios.
        tvOneHand.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, item.oneLotWinningRate)
        //集资
        val tvFundraise = helper.getView<TextView>(R.id.tv_fundraise)
        if (item.totalProceeds != null) {
            // Divides by 100000000 to give the amount in hundred-million units, so 300000000 is
            // shown as 3.
            tvFundraise.text = helper.itemView.context.getString(R.string.two_decimal_places_hundred_million, item.totalProceeds!! / 100000000)
        } else {
            tvFundraise.text = helper.itemView.context.getString(R.string.two_decimal_places_hundred_million, 0.0)
        }
        //人数
        val tvPeople = helper.getView<TextView>(R.id.tv_people)
        // A null applicant count leaves this column empty.
        tvPeople.text = if (item.publicOfferApplNum != null) "${item.publicOfferApplNum}" else ""
        //倍数
        val tvMultiple = helper.getView<TextView>(R.id.tv_multiple)
        tvMultiple.text = helper.itemView.context.getString(R.string.two_decimal_places_multiple, item.overAllotApplMul)
        //当前价
        val tvNewestPrice = helper.getView<TextView>(R.id.tv_newest_price)
        //涨跌幅
        val tvVariation = helper.getView<TextView>(R.id.tv_variation)
        tvNewestPrice.text = helper.itemView.context.getString(R.string.three_decimal_places, item.lastestPx)
        // Follows the same sign rules as the first-day change, and the current price takes the
        // same color as lastestRatio. When the ratio is null, the price is still shown but in the
        // neutral color.
        if (item.lastestRatio != null) {
            if (item.lastestRatio!! > 0) {
                tvNewestPrice.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvVariation.text = helper.itemView.context.getString(R.string.positive_two_decimal_places_percent, item.lastestRatio!! * 100)
            } else {
                tvNewestPrice.setTextColor(if (item.lastestRatio != 0.0) helper.itemView.context.resources.getColor(R.color.color_00b578) else helper.itemView.context.resources.getColor(R.color.optional_stock_none))
                tvVariation.setTextColor(if (item.lastestRatio != 0.0) helper.itemView.context.resources.getColor(R.color.color_00b578) else helper.itemView.context.resources.getColor(R.color.optional_stock_none))
                tvVariation.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, item.lastestRatio!! * 100)
            }
        } else {
            tvNewestPrice.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvVariation.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, 0.0)
        }
        //发行价
        val tvIssuePrice = helper.getView<TextView>(R.id.tv_issue_price)
        tvIssuePrice.text = helper.itemView.context.getString(R.string.three_decimal_places, item.issuePrice)
        //行业
        val tvIndustry = helper.getView<TextView>(R.id.tv_industry)
        tvIndustry.text = item.industryName
        //日期
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        tvDate.text = item.listedDate

        // This runs on every bind, including a recycled row, so the row's position and listener
        // follow the shared offset.
        val scrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(scrollView)
    }


    /**
     * Call this for each bound scroll view. If the view's offset differs from lastScrollX, the
     * scroll is posted so it runs after the current binding pass. Then the listener is installed
     * and the view is added to the set.
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        if (scrollView.scrollX != lastScrollX) {
            scrollView.post(object : Runnable {
                override fun run() {
                    scrollView.scrollTo(lastScrollX, 0)
                }
            })
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                // Stores the new offset locally, for rows bound later, and in the
                // ScrollViewManager singleton.
                lastScrollX = x
                ScrollViewManager.getInstance().lastXPosition = lastScrollX
                notificationScrollEvent(x)
            }
        })
        scrollViews.add(scrollView)
    }

    /**
     * Copies the adapter's offset into ScrollViewManager again without scrolling any view.
     */
    fun updateLastXPosition() {
        ScrollViewManager.getInstance().lastXPosition = lastScrollX
    }

    /**
     * 通知所有已订阅的横向滚动视图同步滑动
     */
    private fun notificationScrollEvent(x: Int, y: Int = 0) {
        // This includes the view that started the scroll. y defaults to 0, so only the horizontal
        // offset is synced.
        for (scrollView in scrollViews) {
            scrollView.scrollTo(x, y)
        }
    }
}
