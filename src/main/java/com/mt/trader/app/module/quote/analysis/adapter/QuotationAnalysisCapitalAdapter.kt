/*
 * Binds capital-flow rows and keeps every row's horizontal scroll area at one shared offset.
 * convert fills each row's name, code, market icon, price, signed percent change and four flow
 * amounts, and colours price and percent by the sign of pxChangeRate. It also routes row clicks to
 * clickListener, which must be assigned before a row is tapped because it is lateinit. Each bound
 * scroll view is registered through subscribeScrollView. When any one scrolls, its x offset goes
 * into scrollPosition and ScrollViewManager and is pushed to all registered views.
 */
package com.mt.trader.app.module.quote.analysis.adapter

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

class QuotationAnalysisCapitalAdapter : BaseQuickAdapter<QuotationAnalysisListModel, BaseViewHolder>(R.layout.item_quotation_analysis_captial_list) {

    /**
     * Last horizontal offset reported by any row. Newly bound rows are moved to it.
     */
    private var scrollPosition: Int = 0
    /**
     * Every scroll view subscribed so far. Because it is a set, a recycled view that is bound
     * again is held once.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    lateinit var clickListener: (QuotationAnalysisListModel) -> Unit

    override fun convert(helper: BaseViewHolder, item: QuotationAnalysisListModel) {
        // 显示名称
        helper.getView<LinearLayout>(R.id.rl_container)
        val tvPercentChange = helper.getView<TextView>(R.id.tv_percent)
        val tvSalePrice = helper.getView<TextView>(R.id.tv_price)

        helper.setText(R.id.tv_name, item.name)

        // Rows where isHkExchange() is true show changeSymbol(), and others show the raw symbol.
        if(item.isHkExchange()) {
            helper.setText(R.id.tv_num, item.changeSymbol())
        } else {
            helper.setText(R.id.tv_num, item.symbol)
        }

        // 显示图标
        helper.setImageResource(R.id.img_exchange, QuoteDisplayHelper.getMarketIconByExchange(mContext,item.exchange,item.market, false))

        tvSalePrice.text = QuoteFormatter.formatPriceByExchange(item.exchange,item.lastPrice)

        // 涨跌幅度
        val pxChangeRate = item.pxChangeRate
        // pxChangeRate is a fraction, so 0.0123 is passed as 1.23 to formatSignedPercent.
        val changePercent = QuoteFormatter.formatSignedPercent(pxChangeRate * 100)
        tvPercentChange.text = changePercent

        // 字体颜色
        if (pxChangeRate > 0f) {
            tvPercentChange.setTextColor(mContext.color(R.color.common_zhang))
            tvSalePrice.setTextColor(mContext.color(R.color.common_zhang))
        } else if (pxChangeRate < 0f) {
            tvPercentChange.setTextColor(mContext.color(R.color.common_die))
            tvSalePrice.setTextColor(mContext.color(R.color.common_die))
        } else {
            tvPercentChange.setTextColor(mContext.color(R.color.common_text_9))
            tvSalePrice.setTextColor(mContext.color(R.color.common_text_9))
        }

        helper.setText(R.id.tv_change, NumberFormatUtil.formatAmount(item.lastCapitalFlow))
        helper.setText(R.id.jme_5, NumberFormatUtil.formatAmount(item.last5CapitalFlow))
        helper.setText(R.id.jme_20, NumberFormatUtil.formatAmount(item.last20CapitalFlow))
        helper.setText(R.id.jme_60, NumberFormatUtil.formatAmount(item.last60CapitalFlow))

        // The whole row and ll_other_container both forward the same item to clickListener.
        helper.itemView.setOnClickListener {
            clickListener.invoke(item)
        }

        val llOtherContainer = helper.getView<LinearLayout>(R.id.ll_other_container)
        llOtherContainer.setOnClickListener {
            clickListener.invoke(item)
        }

        val newHorizontalScrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(newHorizontalScrollView)
    }

    /**
     * Applies one offset to every registered view. The only caller passes 0 for y.
     */
    private fun notificationScrollEvent(scrollX: Int, scrollY: Int) {
        scrollViews.forEach {
            it.scrollTo(scrollX, scrollY)
        }
    }

    /**
     * Publishes the shared offset to ScrollViewManager's lastXPosition.
     */
    fun saveScrollPosition() {
        ScrollViewManager.getInstance().lastXPosition = scrollPosition
    }

    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // Only rows that are out of step get a scroll. post defers it until the view has been laid
        // out.
        if (scrollView.scrollX != scrollPosition) {
            scrollView.post(object : Runnable {
                override fun run() {
                    scrollView.scrollTo(scrollPosition, 0)
                }
            })
        }
        // A scroll in any row updates the shared offset and mirrors it to every registered view,
        // including the one that scrolled.
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                scrollPosition = scrollX
                ScrollViewManager.getInstance().lastXPosition = scrollPosition
                notificationScrollEvent(scrollPosition, 0)
            }
        })

        scrollViews.add(scrollView)
    }
}
