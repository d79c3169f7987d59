/*
 * Binds sponsor history items to list rows, where each row has a horizontal scroll view. The
 * adapter keeps all bound scroll views in step with one another. Scrolling any row stores its x
 * offset, copies it to ScrollViewManager and scrolls every registered view to that offset. Rows
 * bound later are moved to the stored offset. A tap on a row or on its inner container opens
 * QuotationDetailActivity for that item's security.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.SponsorHistoryItem
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

class SponsorHistoryAdapter :
    BaseQuickAdapter<SponsorHistoryItem, BaseViewHolder>(R.layout.item_sponsor_history) {

    /**
     * Holds the last horizontal offset from any row; it is applied to each row as that row is
     * bound.
     */
    private var scrollPosition = 0

    /**
     * The set holds every scroll view ever bound. A recycled view rebound to a new row is not
     * added twice, and this class never removes views from the set.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    /**
     * The market is fixed to "HKSE" and is used for the market icon and for price formatting;
     * nothing in this class changes it.
     */
    private var market: String = "HKSE"

    /**
     * A null item still opens the detail screen, with a Stock whose name, symbol and market are
     * null.
     */
    private fun openQuotationDetail(item: SponsorHistoryItem?) {
        (Stock().also {
            it.name = item?.secuAbbr
            it.symbol = item?.secuCode
            it.market = item?.secuMarket
        }).let {
            mContext.startActivity(QuotationDetailActivity.createIntent(mContext, it, "sponsor_detail"))
        }
    }

    /**
     * Scrolls every registered view to x, including the one that scrolled first; y defaults to 0.
     */
    private fun notificationScrollEvent(x: Int, y: Int = 0) {
        scrollViews.forEach { it.scrollTo(x, y) }
    }

    override fun convert(helper: BaseViewHolder?, item: SponsorHistoryItem?) {
        helper?.setText(R.id.tv_name, item?.secuAbbr)
        helper?.setText(
            R.id.tv_code,
            item?.secuCode
        )
        // A missing secuMarket is passed as an empty string.
        helper?.setImageResource(R.id.iv_market, QuoteDisplayHelper.getMarketIconByExchange(mContext, market, item?.secuMarket.orEmpty(), false))
        // the ratio is shown as a percentage
        val srzdf = item?.closepx?.toDoubleOrNull()
        // The ratio is scaled by 100 before formatting, so closepx "0.125" becomes 12.5. For a
        // negative ratio, a leading minus is added if the formatted text does not already start
        // with one.
        if (srzdf != null) {
            var priceChange = QuoteFormatter.formatPositivePercent(srzdf * 100)
            if (srzdf < 0 && !priceChange.startsWith("-")) priceChange = "-$priceChange"
            helper?.setText(R.id.tv_srzdf, priceChange)
            helper?.setTextColor(R.id.tv_srzdf, QuoteFormatter.getPriceColor(mContext, srzdf))
        } else {
            // A missing or non-numeric closepx is shown as "--" in gray.
            helper?.setText(R.id.tv_srzdf, "--")
            helper?.setTextColor(R.id.tv_srzdf, mContext.resources.getColor(R.color.gg_stock_quote_gray))
        }

        val fxj = item?.issuePrice?.toDoubleOrNull()
        if (fxj != null) {
            helper?.setText(R.id.tv_fxj, QuoteFormatter.formatPriceByExchange(market, fxj))
        } else {
            helper?.setText(R.id.tv_fxj, "--")
        }

        val zxj = item?.lastedPx?.toDoubleOrNull()
        val zdf = item?.pxchangeRatio?.toDoubleOrNull()
        // The text color of the latest price comes from pxchangeRatio, not from the price itself,
        // and is set only when that ratio parses.
        if (zxj != null) {
            helper?.setText(R.id.tv_zxj, QuoteFormatter.formatPriceByExchange(market, zxj))
            if (zdf != null) {
                helper?.setTextColor(R.id.tv_zxj, QuoteFormatter.getPriceColor(mContext, zdf))
            }
        } else {
            helper?.setText(R.id.tv_zxj, "--")
        }

        // A null listedDate is shown as "--".
        helper?.setText(R.id.tv_ssr, item?.listedDate  ?: "--")

        // The instrumentation enter and exit calls wrap both the navigation and the click
        // tracking.
        helper?.itemView?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                openQuotationDetail(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        val tvContainer = helper?.getView<LinearLayout>(R.id.ll_other_container)
        // The inner container gets the same handler, so a tap that lands on it also opens the
        // quote.
        tvContainer?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                openQuotationDetail(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        val scrollView = helper?.getView<NewHorizontalScrollView>(R.id.scroll_view)
        // The layout must contain scroll_view; if the view or the helper is null, the !! throws
        // here.
        subscribeScrollView(scrollView!!)
    }

    /**
     * Posting the scroll waits until the view has been laid out. For example, if the stored offset
     * is 120 and a newly bound row is at 0, the call posts scrollTo(120, 0). The listener then
     * makes this row drive all the others.
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        if (scrollView.scrollX != scrollPosition) {
            scrollView.post { scrollView.scrollTo(scrollPosition, 0) }
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                scrollPosition = scrollX
                ScrollViewManager.getInstance().lastXPosition = scrollPosition
                notificationScrollEvent(scrollX)
            }
        })
        scrollViews.add(scrollView)
    }
}
