/*
 * Binds each new-listing item into a row whose numeric columns sit in a horizontal scroll view,
 * and keeps every row's scroll view at one shared horizontal offset. convert fills the text fields
 * from the item, colouring change values by their sign, then hands the row's scroll view to
 * subscribeScrollView. That method restores the shared offset, installs a listener that records
 * new offsets and pushes them to all registered scroll views, and adds the view to the set.
 * lastXPosition is the shared state, and saveScrollPosition copies it into ScrollViewManager.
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

class FirstDayPayQuickAdapter : BaseQuickAdapter<HotHKNewIPO, BaseViewHolder>(R.layout.item_first_day_pay) {
    /**
     * Last horizontal offset reported by any registered scroll listener; starts at 0.
     */
    private var lastXPosition = 0
    /**
     * Scroll views of bound rows; being a set, binding a recycled row again does not register its
     * view twice.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    override fun convert(helper: BaseViewHolder?, ipo: HotHKNewIPO?) {
        // A null holder or item means nothing to bind, so the row keeps whatever it showed before.
        if (helper == null || ipo == null) return

        val tvStockName = helper.getView<TextView>(R.id.tv_stock_name)
        tvStockName.setText(ipo.stockName)
        val tvStockCode = helper.getView<TextView>(R.id.tv_stock_code)
        tvStockCode.setText(ipo.stockCode)
        val tvStockTag = helper.getView<TextView>(R.id.tv_stock_tag)
        val viewContainer = helper.getView<View>(R.id.ll_scroll_container)
        // Clicks on the scroll container go to the adapter's item click listener, using the
        // holder's layout position at click time rather than at bind time.
        viewContainer.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                onItemClickListener?.onItemClick(
                    this@FirstDayPayQuickAdapter,
                    helper.itemView,
                    helper.layoutPosition
                )
            }
        })

        // A null market is passed as an empty string, so the label and background lookups always
        // receive a non-null value.
        tvStockTag.setText(QuoteDisplayHelper.getMarketLabelByExchange(mContext, ipo.stockMarket ?: "", ""))
        tvStockTag.setBackgroundResource(QuoteDisplayHelper.getMarketBackgroundByExchange(mContext, ipo.stockMarket ?: "", ""))

        val tvFirstDayPriceVariation = helper.getView<TextView>(R.id.tv_first_day_price_variation)
        // closepx is a fraction: 0.1234 is shown as 12.34 with the positive format and colour, 0.0
        // in the neutral colour, a negative value with the plain format in the other colour, and
        // null as 0 in the neutral colour.
        if (ipo.closepx != null) {
            if (ipo.closepx!! > 0) {
                tvFirstDayPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvFirstDayPriceVariation.setText(helper.itemView.context.getString(R.string.positive_two_decimal_places_percent, ipo.closepx!! * 100))
            } else if (ipo.closepx!! == 0.0) {
                tvFirstDayPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
                tvFirstDayPriceVariation.setText(helper.itemView.context.getString(R.string.two_decimal_places_percent, ipo.closepx!! * 100))
            } else {
                tvFirstDayPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.color_00b578))
                tvFirstDayPriceVariation.setText(helper.itemView.context.getString(R.string.two_decimal_places_percent, ipo.closepx!! * 100))
            }
        } else {
            tvFirstDayPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvFirstDayPriceVariation.setText(helper.itemView.context.getString(R.string.two_decimal_places_percent, 0.toDouble()))
        }

        val tvPay = helper.getView<TextView>(R.id.tv_pay)
        // A null reward is shown as 0.00.
        tvPay.setText(helper.itemView.context.getString(R.string.two_decimal_places, ipo.reward ?: 0.toDouble()))
        val tvOneHand = helper.getView<TextView>(R.id.tv_one_hand)
        tvOneHand.setText(helper.itemView.context.getString(R.string.two_decimal_places_percent, ipo.oneLotWinningRate))
        if (ipo.totalProceeds != null) {
            val tvFundraise = helper.getView<TextView>(R.id.tv_fundraise)
            // totalProceeds is divided by 100000000 for the hundred-million format, so 250000000
            // is shown as 2.50.
            tvFundraise.setText(helper.itemView.context.getString(R.string.two_decimal_places_hundred_million, (ipo.totalProceeds!! / 100000000)))
        } else {
            val tvFundraise = helper.getView<TextView>(R.id.tv_fundraise)
            tvFundraise.setText(helper.itemView.context.getString(R.string.two_decimal_places_hundred_million, 0.0))
        }

        // A null applicant count clears the text, so a recycled row does not keep the previous
        // item's value.
        if(ipo.publicOfferApplNum!=null){
            val tvPeople = helper.getView<TextView>(R.id.tv_people)
            tvPeople.setText(ipo.publicOfferApplNum!!.toString())
        }else{
            val tvPeople = helper.getView<TextView>(R.id.tv_people)
            tvPeople.setText("")
        }


        val tvMultiple = helper.getView<TextView>(R.id.tv_multiple)
        tvMultiple.setText(helper.itemView.context.getString(R.string.two_decimal_places_multiple, ipo.overAllotApplMul))

        val tvNewestPrice = helper.getView<TextView>(R.id.tv_newest_price)
        val tvVariation = helper.getView<TextView>(R.id.tv_variation)
        tvNewestPrice.setText(helper.itemView.context.getString(R.string.three_decimal_places, ipo.lastestPx))
        // lastestRatio sets the colour of both the latest price and its change: above 0 uses the
        // positive format and colour, 0 the neutral colour, below 0 the other colour, and null
        // shows 0 in neutral.
        if (ipo.lastestRatio != null) {
            if (ipo.lastestRatio!! > 0) {
                tvNewestPrice.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvVariation.setText(helper.itemView.context.getString(R.string.positive_two_decimal_places_percent, ipo.lastestRatio!! * 100))
            } else {
                // Here the ratio is zero or negative, so the condition separates the neutral case
                // from the negative one.
                tvNewestPrice.setTextColor(helper.itemView.context.resources.getColor(if (ipo.lastestRatio!! != 0.0) R.color.color_00b578 else R.color.optional_stock_none))
                tvVariation.setTextColor(helper.itemView.context.resources.getColor(if (ipo.lastestRatio!! != 0.0) R.color.color_00b578 else R.color.optional_stock_none))
                tvVariation.setText(helper.itemView.context.getString(R.string.two_decimal_places_percent, ipo.lastestRatio!! * 100))
            }
        } else {
            tvNewestPrice.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvVariation.setText(helper.itemView.context.getString(R.string.two_decimal_places_percent, 0.toDouble()))
        }


        val tvIssuePrice = helper.getView<TextView>(R.id.tv_issue_price)
        tvIssuePrice.text = helper.itemView.context.getString(R.string.three_decimal_places, ipo.issuePrice)

        val tvIndustry = helper.getView<TextView>(R.id.tv_industry)
        tvIndustry.text = ipo.industryName

        val tvDate = helper.getView<TextView>(R.id.tv_date)
        tvDate.text = ipo.listedDate

        val scrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        // Registering on every bind re-syncs a recycled row's offset and replaces its previous
        // listener.
        subscribeScrollView(scrollView)
    }

    /**
     * 通知连动
     */
    private fun notificationScrollEvent(x: Int, y: Int) {
        // Moves every registered row to the given offset so all rows scroll together.
        for (childView in scrollViews) {
            childView.scrollTo(x, y)
        }
    }

    /**
     * 订阅scrollView，保持滑动位置
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // 滑动到上次位置
        if (scrollView.scrollX != lastXPosition) {
            // The scroll is deferred to the view's message queue, so it runs after the current
            // bind returns.
            scrollView.post(object : Runnable{
                override fun run() {
                    scrollView.scrollTo(lastXPosition, 0);
                }
            })
        }
        // 监听滑动位置，保存当前位置到lastXPosition
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener{
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Records the offset locally and in ScrollViewManager before propagating it to
                // every registered row.
                lastXPosition = scrollX
                ScrollViewManager.getInstance().lastXPosition = lastXPosition
                notificationScrollEvent(scrollX, 0)
            }

        })
        scrollViews.add(scrollView)
    }

    /**
     * 保存滑动条的位置
     */
    fun saveScrollPosition() {
        // Copies the current shared offset into ScrollViewManager for callers that need it kept
        // outside the adapter.
        ScrollViewManager.getInstance().lastXPosition = lastXPosition
    }
}
