/*
 * Renders one ETF card: name, a label picked by list position, last price and percent change
 * coloured by direction, plus a small embedded chart fragment. bind fills the text and starts the
 * chart. loadChart creates the chart only once per view, placing it in a container whose generated
 * id is kept in a view tag so later calls reuse that id. onPause and onResume pass host visibility
 * on to the chart, and the first flag keeps onResume idle until the posted chart setup has
 * finished.
 */
package com.nortevio.quotation.list.etf.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.stock.chart.DarkSimpleAvgChart
import com.nortevio.stock.chart.data.CategoryDataProvider
import com.nortevio.stock.chart.model.CategoryInfo
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.color
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.sensorsdata.SensorsDataHelper

/**
 * isHK picks the chart type given to CategoryInfo; fm is the manager used for the chart's fragment
 * transaction.
 */
class HKUSEtfItemView(context: Context, fm: FragmentManager, var isHK: Boolean) : FrameLayout(context) {
    lateinit var helper: View
    lateinit var num: TextView
    lateinit var name: TextView
    lateinit var subName: TextView
    lateinit var line: View
    lateinit var precent: TextView
    lateinit var fragmentView: FrameLayout

    /**
     * Stays null until loadChart runs; that null check is what limits chart creation to one per
     * view.
     */
    @Volatile
    var chartFragment: DarkSimpleAvgChart? = null

    var fragmentManager: FragmentManager = fm
    lateinit var container: FrameLayout
    var mContext = context
    lateinit var viewline:View

    /**
     * Becomes false only after the posted setup in loadChart succeeds, so onResume does nothing
     * before then.
     */
    var first = true

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // With attachToRoot true, inflate returns the root, so helper is this view itself.
        helper = LayoutInflater.from(context).inflate(R.layout.item_hk_us_etf_view, this, true)
        name = helper.findViewById(R.id.top_list_name)
        line = helper.findViewById(R.id.line)
        viewline = helper.findViewById(R.id.view_line)
        subName = helper.findViewById(R.id.top_list_sub_name)
        num = helper.findViewById(R.id.top_list_num)
        precent = helper.findViewById(R.id.top_list_precent)
        fragmentView = helper.findViewById(R.id.fragmentview)
        container = helper.findViewById(R.id.futures_top_container)
    }

    fun loadChart(quotation: Stock) {
        // Later calls with another stock leave the first chart in place.
        if (chartFragment == null) {
            val mCategoryInfo =
                CategoryInfo().also {
                    it.name = quotation.name
                    it.setMarketCode(quotation.market, quotation.getCode())
                    it.exchange = quotation.exchange
                    it.isSmiple = true
                    // Previous close is set only when statistics and its price are present.
                    quotation.statistics?.preClosePrice?.let { pre -> it.setPreClose(pre.toFloat()) }
                    // 1 marks Hong Kong, 2 otherwise.
                    if (isHK) it.type = 1 else it.type = 2
                }


            // A freshly generated id is stored in a tag on the container, so a repeated call
            // reuses the same container id instead of assigning a new one.
            var containerId = View.generateViewId()
            if (fragmentView.getTag(R.id.fragmentview) == null) {
                fragmentView.setTag(R.id.fragmentview, containerId)
                fragmentView.id = containerId
            } else {
                containerId = fragmentView.getTag(R.id.fragmentview) as Int
            }

            this.chartFragment = DarkSimpleAvgChart.newInstance(
                mCategoryInfo, 4, context.color(R.color.common_card_3), "#00000000", false
            )

            // The tag is the container id as text, so each card's chart fragment has its own tag.
            val tag = containerId.toString()
            FragmentNavigator
                .replaceWithOptions(fragmentManager, containerId, chartFragment, tag, false, false)

            // Deferred to the container's message queue so it runs after loadChart returns; if any
            // call throws, the exception is printed and first stays true.
            fragmentView.post {
                try {
                    chartFragment?.onSelectedChanged(true)
                    chartFragment?.setQuoteLoader(CategoryDataProvider.getInstance(mCategoryInfo))
                    chartFragment?.onPageDisplay()
                    first = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Marks the chart unselected and stops its listeners while the host is hidden.
     */
    fun onPause() {
        //页面显示状态
        chartFragment?.run {
            onSelectedChanged(false)
            unregisterListeners()
        }
    }

    /**
     * On return the chart is reselected and its page display is repeated after a 200 ms delay,
     * re-reading chartFragment when the delay ends.
     */
    fun onResume() {
        if (!first) {
            chartFragment?.run {
                onSelectedChanged(true)
                handler.postDelayed({
                    chartFragment?.onPageDisplay()
                }, 200L)
            }
        }
    }


    /**
     * i picks the label: 0 for highest gain, 1 for most traded, anything else for fastest
     * turnover, which also hides the divider.
     */
    fun bindQuote(item: Stock, i: Int) {
        val lastPrice = item.dynaQuotation?.lastPrice
        val closePreprice = item.statistics?.preClosePrice
        name.text = item.name
        if (i == 0) {
            subName.text = "涨幅最高"
        } else if (i == 1) {
            subName.text = "成交最多"
        } else {
            subName.text = "换手最快"
            viewline.visibility = View.GONE

        }
        subName.visibility = View.VISIBLE
        line.visibility = View.VISIBLE
        // Price text changes only when both last price and previous close exist; otherwise the
        // earlier text remains.
        if (closePreprice != null && lastPrice != null)
            num.text = QuoteFormatter.formatQuote(item.market, item.exchange, item.symbol, item.lastPrice)
        if (closePreprice != null && lastPrice != null) {
            precent.text = com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice.toFloat(), closePreprice.toFloat(), 2)
            // The up or down result chooses one colour resource, applied to both price and
            // percent.
            val colorRes = QuoteDisplayHelper.getChangeColorRes(
                mContext, com.lorneza.numberformat.FdStockUtils.getUpDrop(lastPrice.toFloat(), closePreprice.toFloat())
            )
            val textColor = mContext.resources.getColor(colorRes)
            num.setTextColor(textColor)
            precent.setTextColor(textColor)
        }

        // The click opens the detail page and logs an analytics event whose type comes from the
        // stock's exchange, not from the isHK field.
        container.click {
            RouterNavigator.jumpToQuotationDetail2(mContext, item, "other")
            val isHK = QuoteDisplayHelper.isHkExchange(item.exchange)
            SensorsDataHelper.SensorsDataBuilder().also {
                it.withEventName("click_market_etf_hot")
                it.withParam("type", if(isHK) "hketf" else "usetf")
            }.track()
        }
    }

    /**
     * Sets the name, starts the chart on the first call only, then fills the quote fields.
     */
    fun bind(item: Stock, i : Int) {
        name.text = item.name
        loadChart(item)
        bindQuote(item, i)
    }

}
