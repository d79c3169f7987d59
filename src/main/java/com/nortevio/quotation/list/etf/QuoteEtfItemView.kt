/*
 * Renders one ETF card for a Stock: a small chart fragment hosted inside the card, plus the name,
 * a ranking label, the last price and the percent change. bind() creates the chart once through
 * initChart and then fills the text in updateStats. The chart is finished on a posted task that
 * clears pendingInit, and onShow only acts after that. The supplied FragmentManager places the
 * chart into this card's own container.
 */
package com.nortevio.quotation.list.etf

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.nortevio.appframework.FragmentNavigator
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment
import com.nortevio.stock.chart.data.CategoryDataProvider
import com.nortevio.stock.chart.model.CategoryInfo
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

/**
 * The views are looked up in init, so every lateinit view field is set before any public method
 * runs.
 */
class QuoteEtfItemView(mContext: Context, fm: FragmentManager) : FrameLayout(mContext) {
    private lateinit var nameView: TextView
    private lateinit var subNameView: TextView
    private lateinit var numView: TextView
    private lateinit var percentView: TextView
    private lateinit var rootView: View
    /**
     * Stays true until the posted chart setup in initChart finishes without throwing, and while it
     * is true onShow does nothing.
     */
    private var pendingInit = true //是否正在初始化
    private lateinit var lineView: View
    private lateinit var fragmentContainer: FrameLayout
    private @Volatile
    var chartFragment: NewSimpleSmallAvgChartFragment? = null

    private val hostContext = mContext
    private val fragmentManager = fm


    private lateinit var containerView: View//容器

    init {
        initViews(context)
    }

    private fun initChart(stock: Stock) {
        // The chart is created only on the first bind, and later binds with another stock keep the
        // existing fragment.
        if (chartFragment == null) {
            val stockInfo = CategoryInfo()
            stockInfo.name = stock.name
            stockInfo.setMarketCode(stock.market, stock.code)
            stockInfo.exchange = stock.exchange
            stockInfo.isSmiple = true
            stock.statistics?.preClosePrice?.let { stockInfo.setPreClose(it.toFloat()) }
            stockInfo.type = 2
            val viewTag = View.generateViewId()
            //容器id只生成一次，存在tag里复用
            if (fragmentContainer.getTag(R.id.fragmentview) == null) {
                fragmentContainer.setTag(R.id.fragmentview, viewTag)
                // Fragment transactions find their container by view id, and the layout id is the
                // same in every inflated card, so the container gets a unique generated id.
                fragmentContainer.id = viewTag
            }
            val tag = fragmentContainer.getTag(R.id.fragmentview) as Int
            chartFragment =
                    NewSimpleSmallAvgChartFragment.newInstance(stockInfo, 4, Color.parseColor("#00000000"), "#00000000", false)
            FragmentNavigator.replaceWithOptions(
                fragmentManager,
                tag,
                chartFragment,
                tag.toString(),
                false, false
            )
            // Setup is deferred to a later pass of the main thread's queue, and pendingInit clears
            // only if all three calls succeed, so a failure leaves onShow a no-op.
            fragmentContainer.post(object : Runnable {
                override fun run() {
                    try {
                        chartFragment?.onVisibleChanged(true)
                        chartFragment?.setDataProvider(CategoryDataProvider.getInstance(stockInfo))
                        chartFragment?.onChartDisplayed()
                        pendingInit = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    private fun initViews(context: Context) {
        // With attachToRoot true, inflate returns this FrameLayout, so rootView and containerView
        // are the card itself and the click listener in updateStats covers the whole card.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_quote_etf_view, this, true)
        nameView = rootView.findViewById(R.id.top_list_name)
        lineView = rootView.findViewById(R.id.line)
        subNameView = rootView.findViewById(R.id.top_list_sub_name)
        numView = rootView.findViewById(R.id.top_list_num)
        percentView = rootView.findViewById(R.id.top_list_precent)
        fragmentContainer = rootView.findViewById(R.id.fragmentview)
        containerView = rootView
    }

    private fun updateStats(stock: Stock, sortType: Int) {
        var newPrice = stock.dynaQuotation?.lastPrice
        var newStatistics = stock.statistics?.preClosePrice
        nameView.text = stock.name
        // sortType 0 and 1 each select their own label, and every other value falls to the third.
        subNameView.text = when (sortType) {
            0 -> "涨幅最高"
            1 -> "成交最多"
            else -> "换手最快"
        }
        lineView.visibility = View.VISIBLE
        subNameView.visibility = View.VISIBLE
        // The price text is written only when both the last price and the previous close exist,
        // and otherwise numView keeps its old text.
        newStatistics?.let { preClose ->
            newPrice?.let { price ->
                numView.text = QuoteFormatter.formatQuote(stock.market, stock.exchange, stock.symbol, stock.lastPrice)
            }
        }
        newPrice?.let { price ->
            newStatistics?.let { preClose ->
                percentView.text = com.lorneza.numberformat.FdStockUtils.getUpDropPercent(price.toFloat(), preClose.toFloat(), 2)
                // The price and the percent share one color, chosen from the up/down result of the
                // same two prices.
                val textColor = hostContext.resources.getColor(
                    QuoteDisplayHelper.getChangeColorRes(
                        hostContext,
                        com.lorneza.numberformat.FdStockUtils.getUpDrop(price.toFloat(), preClose.toFloat())
                    )
                )
                numView.setTextColor(textColor)
                percentView.setTextColor(textColor)
            }
        }
        containerView.setOnClickListener {

            RouterNavigator.jumpToQuotationDetail2(hostContext, stock, "other")
        }
    }


    fun onHide() {
        // Does nothing if no chart has been created yet.
        if (null != chartFragment) {
            chartFragment?.onVisibleChanged(false)
            chartFragment?.unregisterListeners()
        }
    }

    fun onShow() {
        if (pendingInit || null == chartFragment) {
        } else {
            // Marks the chart visible now and asks it to redraw 200 ms later.
            chartFragment?.onVisibleChanged(true)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    chartFragment?.onChartDisplayed()
                }
            }, 200L)
        } //可见时候要刷新
    }


    fun bind(item: Stock, sortType: Int) {
        nameView.text = item.name
        initChart(item)
        updateStats(item, sortType)
    }
}
