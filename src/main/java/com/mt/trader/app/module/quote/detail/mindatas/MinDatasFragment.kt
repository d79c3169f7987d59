/*
 * Shows pre-market or post-market quote figures (high, low, volume, turnover) for one stock and
 * hosts a child chart fragment for the same session. The stock arrives as a parcelable argument
 * set by create. onViewCreated reads it, picks chartType from the stock status, fills the quote
 * views and then attaches the chart. setChartType switches the session later and rebuilds both
 * parts. View lookups go through a small cache that onDestroyView empties.
 */
package com.mt.trader.app.module.quote.detail.mindatas

import android.os.Bundle
import android.view.View
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.stock.chart.PreAfterChartFragment
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.util.QuoteFormatter as ChartQuoteFormatter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.QuoteFormat
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.widget.AutoFontTextView
import java.util.HashMap

class MinDatasFragment : BaseVMFragment<LifecycleViewModel>() {

    /**
     * chartType is 1 for pre-market and 2 for post-market, and it is passed to the chart as its
     * status. It stays 0 when the stock status is in neither list, and then updateQuoteViews
     * writes nothing.
     */
    private var chartType = 0
    /**
     * Starts as an empty Stock, so reads made before the arguments are parsed do not hit null.
     */
    private var stock = Stock()
    private var chartFragment: PreAfterChartFragment? = null

    companion object Factory {
        const val ARG_STOCK = "stock"

        /**
         * Stores the stock under ARG_STOCK. onViewCreated reads it back with !!, so a fragment
         * with arguments but no stock throws there.
         */
        fun create(
            stock: Stock
        ): MinDatasFragment {
            return MinDatasFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_STOCK, stock)
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_min_datas


    override fun onResume() {
        super.onResume()
        // Forwards the host's resume to the hosted chart fragment; onPause below does the same for
        // pause.
        if (chartFragment != null) {
            chartFragment?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (chartFragment != null) {
            chartFragment?.onPause()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            stock = requireArguments().getParcelable(ARG_STOCK)!!
        }

        // Any status outside both lists keeps the chartType that is already set, which is 0 on
        // first creation.
        when (stock.status) {
            2, 3, 7, 8, 9, 10, 11, 12, 14, 15, 16, 19, 20, 21 -> {
                //显示盘前数据
                chartType = 1
            }

            4, 5, 6, 13, 17, 18 -> {
                //显示盘后数据
                chartType = 2
            }
        }

        // The chart is built after chartType is set because buildCategoryInfo copies chartType
        // into the chart's status.
        updateQuoteViews()
        refreshChart(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they are dropped and looked up
        // again after the view is recreated.
        clearCache()
    }

    private fun buildCategoryInfo(): CategoryInfo {
        // Inside apply a bare stock is the new CategoryInfo's own (getStock(), still without market): read this one.
        val stock = this.stock
        var categoryInfo = CategoryInfo().apply {
            setMarketCode(stock.market, stock.code)
            status = chartType
            type = 2
            isHkUsHsgt = true
            exchange = stock.exchange
            name = stock.name
            // The stock's own ei wins, then stockDetail.ei, else -1. For example, ei "" with
            // stockDetail.ei "12" gives 12, and a non-numeric "ab" throws inside toInt and is
            // caught as -1.
            ei = try {
                when {
                    !stock.ei.isNullOrEmpty() -> {
                        stock.ei.toInt()
                    }

                    stock.stockDetail != null && !stock.stockDetail.ei.isNullOrEmpty() -> {
                        stock.stockDetail.ei.toInt()
                    }

                    else -> {
                        -1
                    }
                }
            } catch (e: Exception) {
                -1
            }
        }
        return categoryInfo
    }

    /**
     * If needRefresh is false, a chart is created only when none is held yet. If it is true, a new
     * chart fragment is always built from the current stock and chartType and replaces the one in
     * the container.
     */
    private fun refreshChart(needRefresh: Boolean) {
        if (needRefresh || chartFragment == null) {
            val info = buildCategoryInfo()
            if (chartFragment == null)
                chartFragment = PreAfterChartFragment.newInstance(info, false)
            else {
                chartFragment = null
                chartFragment = PreAfterChartFragment.newInstance(info, false)
            }
            FragmentNavigator.replaceWithOptions(
                childFragmentManager,
                R.id.fl_chart_container_min,
                chartFragment,
                PreAfterChartFragment::class.java.simpleName,
                false,
                true
            )
        }
        // The field is always reassigned to whatever the child manager holds under the class-name
        // tag, so it follows the fragment that is actually attached.
        chartFragment = childFragmentManager.findFragmentByTag(
            PreAfterChartFragment::class.java.simpleName
        ) as PreAfterChartFragment?
    }

    private fun updateQuoteViews() {
        // Without a dynamic quotation the views keep their previous contents.
        val dynaQuotation = stock.dynaQuotation ?: return
        val lastPrice: Double
        // lastPrice is the reference that colours are measured against: preClosePrice (or 0.0) for
        // status 3 and the live lastPrice otherwise. For example, a high of 10.5 against 10.0
        // passes +0.5 to the colour helper.
        when {
            stock.status == 12 -> lastPrice = dynaQuotation.lastPrice
            stock.status == 3 -> {
                lastPrice = if (stock.statistics != null) {
                    stock.statistics.preClosePrice
                } else {
                    0.0
                }
            }

            else -> {
                lastPrice = dynaQuotation.lastPrice
            }
        }

        // Only chartType 1 or 2 fills the views, reading preData or postData. A missing block
        // leaves the views untouched.
        if (chartType == 1) {
            if (dynaQuotation.preData != null) {
                (getCachedView(R.id.high_price) as AutoFontTextView)
                    .text = QuoteFormatter.formatStockValue(
                    stock,
                    stock.dynaQuotation.preData.highestPrice
                )
                (getCachedView(R.id.high_price) as AutoFontTextView)
                    .setTextColor(
                        QuoteDisplayHelper.getPriceColorOrDefault(
                            context!!, stock.dynaQuotation.preData.highestPrice - lastPrice
                        )
                    )
                (getCachedView(R.id.low_price) as AutoFontTextView)
                    .text = QuoteFormatter.formatStockValue(
                    stock,
                    stock.dynaQuotation.preData.lowestPrice
                )
                (getCachedView(R.id.low_price) as AutoFontTextView)
                    .setTextColor(
                        QuoteDisplayHelper.getPriceColorOrDefault(
                            context!!, stock.dynaQuotation.preData.lowestPrice - lastPrice
                        )
                    )
                (getCachedView(R.id.volume) as AutoFontTextView).text =
                    ChartQuoteFormatter.formatVolumeSuffix(
                        stock.dynaQuotation.preData.volume, 2, "股"
                    )
                (getCachedView(R.id.amount) as AutoFontTextView).text =
                    QuoteFormat.formatTurnover(stock.dynaQuotation.preData.amount)
            }
        } else if (chartType == 2) {
            if (dynaQuotation.postData != null) {
                (getCachedView(R.id.high_price) as AutoFontTextView)
                    .text = QuoteFormatter.formatStockValue(
                    stock,
                    stock.dynaQuotation.postData.highestPrice
                )
                (getCachedView(R.id.high_price) as AutoFontTextView)
                    .setTextColor(
                        QuoteDisplayHelper.getPriceColorOrDefault(
                            context!!, stock.dynaQuotation.postData.highestPrice - lastPrice
                        )
                    )
                (getCachedView(R.id.low_price) as AutoFontTextView)
                    .text = QuoteFormatter.formatStockValue(
                    stock,
                    stock.dynaQuotation.postData.lowestPrice
                )
                (getCachedView(R.id.low_price) as AutoFontTextView)
                    .setTextColor(
                        QuoteDisplayHelper.getPriceColorOrDefault(
                            context!!, stock.dynaQuotation.postData.lowestPrice - lastPrice
                        )
                    )
                (getCachedView(R.id.volume) as AutoFontTextView).text =
                    ChartQuoteFormatter.formatVolumeSuffix(
                        stock.dynaQuotation.postData.volume, 2, "股"
                    )
                (getCachedView(R.id.amount) as AutoFontTextView).text =
                    QuoteFormat.formatTurnover(stock.dynaQuotation.postData.amount)
            }
        }
    }

    /**
     * Does nothing when the type is unchanged. The quote views are refreshed only if the view
     * exists, but the chart is always rebuilt.
     */
    fun setChartType(chartType: Int) {
        if (chartType != this.chartType) {
            this.chartType = chartType
            if (view != null) updateQuoteViews()
            refreshChart(true)
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns null when there is no view yet or it is gone. Otherwise the first findViewById
     * result per id is kept until clearCache runs.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache?.get(resId)
        if (view == null) {
            val rootView = getView() ?: return null
            val found = rootView.findViewById<View>(resId)
            viewCache?.put(resId, found)
            view = found
        }
        return view
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}
