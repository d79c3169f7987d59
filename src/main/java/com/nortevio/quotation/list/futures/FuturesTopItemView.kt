/*
 * Shows one futures quote row: a name, last price, change, percent change, a direction arrow, a
 * gradient background, and a small chart fragment placed in a child container. bind sets the name,
 * creates the chart once through showChart, and then lets updateQuote fill in the quote fields.
 * The chart fragment is kept in chartFragment and reused for the life of the view. The first flag
 * stays true until the posted chart setup finishes, and resumeChart does nothing while it is true.
 * mLastPrice holds the price the gradient was last drawn for, so the gradient is redrawn only when
 * the price changes.
 */
package com.nortevio.quotation.list.futures

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.QuotationFormatter
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.widget.GradientView
import com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment
import com.nortevio.stock.chart.data.CategoryDataProvider
import com.nortevio.stock.chart.model.CategoryInfo
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.soltetec.android.kotlin.ext.click
import org.jetbrains.anko.imageResource

class FuturesTopItemView(context: Context, fm: FragmentManager) : FrameLayout(context) {
    /**
     * Supplies the FragmentManager that places the chart fragment into fragmentView.
     */
    var fragmentManager: FragmentManager = fm
    var mContext: Context = context
    lateinit var container: FrameLayout
    lateinit var name: TextView
    lateinit var price: TextView
    lateinit var num: TextView
    lateinit var precent: TextView
    lateinit var arrow: ImageView
    lateinit var fragmentView: FrameLayout
    lateinit var line: View
    lateinit var gradient: GradientView
    lateinit var helper: View
    /**
     * Set to false only by the posted setup in showChart or by setFirst, and checked by
     * resumeChart.
     */
    private var first: Boolean = true
    /**
     * Starts at 0.0, so the first nonzero last price always redraws the gradient.
     */
    var mLastPrice = 0.0

    /**
     * Fills every lateinit view before bind or any other method can read them.
     */
    init {
        initViews(context)
    }

    /**
     * Null until the first showChart call and never reset afterwards, so pauseChart and
     * resumeChart always act on that first fragment.
     */
    @Volatile
    var chartFragment: NewSimpleSmallAvgChartFragment? = null

    /**
     * Returns without doing anything once chartFragment exists, whichever stock is passed, so the
     * chart is built only on the first bind.
     */
    private fun showChart(stock: Stock) {
        if (chartFragment == null) {
            //绘制小图
            val categoryInfo = CategoryInfo().apply {
                name = stock.name
                setMarketCode(stock.market, stock.code)
                exchange = stock.exchange
                isSmiple = true
                setPreClose(stock.statistics.preClosePrice.toFloat())
                type = 3
            }
            // A fresh id is generated on every call, but it is used only when the container has no
            // tag yet.
            val id = View.generateViewId()
            // the container keeps its generated id in a tag so it is assigned only once
            if (fragmentView.getTag(R.id.fragmentview) == null) {
                fragmentView.setTag(R.id.fragmentview, id)
                fragmentView.id = id
            }
            // The tag is read back, so the container id and the fragment tag string stay the same
            // on every call.
            val contentViewId = fragmentView.getTag(R.id.fragmentview) as Int

            chartFragment = NewSimpleSmallAvgChartFragment.newInstance(
                categoryInfo,
                4,
                mContext.resources.getColor(R.color.common_background_c1), "#00000000", false
            )

            FragmentNavigator.replaceWithOptions(
                fragmentManager,
                contentViewId,
                chartFragment,
                contentViewId.toString(),
                false,
                false
            )

            // Posted to the container's message queue, so these calls run after this method
            // returns. If any call throws, the exception is printed and first stays true, so
            // resumeChart keeps returning early.
            fragmentView.post {
                try {
                    chartFragment?.onVisibleChanged(true)
                    chartFragment?.setDataProvider(CategoryDataProvider.getInstance(categoryInfo))
                    chartFragment?.onChartDisplayed()
                    this.first = false
                    line.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initViews(context: Context) {
        // With attachToRoot set to true, inflate returns this FrameLayout, so helper refers to
        // this view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_futures_top_list, this, true)
        helper = view
        name = view.findViewById(R.id.top_list_name)
        price = view.findViewById(R.id.top_list_price)
        num = view.findViewById(R.id.top_list_num)
        precent = view.findViewById(R.id.top_list_precent)
        fragmentView = view.findViewById<View>(R.id.fragmentview) as FrameLayout
        container = view.findViewById<View>(R.id.futures_top_container) as FrameLayout
        line = view.findViewById(R.id.line)
        gradient = view.findViewById(R.id.gradient)
        arrow = view.findViewById(R.id.iv_arrow)
    }

    private fun updateQuote(stock: Stock) {
        val quotation = stock.dynaQuotation
        val lastPrice = quotation?.lastPrice
        val dynaStatistics = stock.statistics
        // Uses the previous settlement price when it is positive, otherwise the previous close.
        // For example, a settlement of 0 and a close of 100 give 100.
        val closePrice =
            (if (dynaStatistics.preSettlementPrice > 0) dynaStatistics.preSettlementPrice else dynaStatistics.preClosePrice)

        // Each branch sets a fixed display name and a decimal count for both the price and the
        // change: 0, 0, 1 and 3 in turn. Any other stock keeps the name from bind, and its price
        // and change text are left as they were.
        if (MainContract.findBySymbol(MainContract.HSIMAIN.symbol).symbol == stock.symbol) {
            name.text = "恒指主力"
            if (lastPrice != null) {
                price.text = PriceUtils.formatNumber(lastPrice, false, 0)
                num.text =
                    QuotationFormatter.formatChange(lastPrice.toFloat(), closePrice.toFloat(), 0)
            }
        } else if (MainContract.findBySymbol(MainContract.HMHMAIN.symbol).symbol == stock.symbol) {
            name.text = "小恒指主力"
            if (lastPrice != null) {
                price.text = PriceUtils.formatNumber(lastPrice, false, 0)
                num.text =
                    QuotationFormatter.formatChange(lastPrice.toFloat(), closePrice.toFloat(), 0)
            }
        } else if (MainContract.findBySymbol(MainContract.GCMAIN.symbol).symbol == stock.symbol) {
            name.text = "COMEX黄金"
            if (lastPrice != null) {
                price.text = PriceUtils.formatNumber(lastPrice, false, 1)
                num.text =
                    QuotationFormatter.formatChange(lastPrice.toFloat(), closePrice.toFloat(), 1)
            }
        } else if (MainContract.findBySymbol(MainContract.SIMAIN.symbol).symbol == stock.symbol) {
            name.text = "COMEX白银"
            if (lastPrice != null) {
                price.text = PriceUtils.formatNumber(lastPrice, false, 3)
                num.text =
                    QuotationFormatter.formatChange(lastPrice.toFloat(), closePrice.toFloat(), 3)
            }
        }

        // The percent uses 2 decimals. For example, last 101 against close 100 shows the up arrow,
        // and equal prices hide the arrow.
        if (lastPrice != null) {
            precent.text =
                com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice.toFloat(), closePrice.toFloat(), 2)
            arrow.visibility = View.VISIBLE

            when {
                lastPrice.toFloat() - closePrice.toFloat() > 0 -> {
                    arrow.imageResource = R.drawable.icon_optional_index_up
                }
                lastPrice.toFloat() - closePrice.toFloat() < 0 -> {
                    arrow.imageResource = R.drawable.icon_optional_index_down
                }
                else -> {
                    arrow.visibility = View.GONE
                }
            }

            // The color is chosen from the Double difference, while the arrow compares Float
            // values.
            val changeColor = QuoteDisplayHelper.getChangeColor(
                mContext,
                lastPrice - closePrice
            )
            price.setTextColor(changeColor)
            num.setTextColor(changeColor)
            precent.setTextColor(changeColor)

            // The gradient is false only when close is above last. For example, last 99 against
            // close 100 gives false, and equal prices give true.
            if (mLastPrice != lastPrice) {
                if (closePrice > lastPrice) {
                    gradient.setGradientColor(false)
                } else {
                    gradient.setGradientColor(true)
                }
                gradient.refresh()
                mLastPrice = lastPrice
            }
        }

        // The click listener is set again on every update, so a tap opens the detail page for the
        // most recently bound stock.
        container.click {
            RouterNavigator.jumpToQuotationDetail2(mContext, stock, "other")
        }
    }

    /**
     * Does nothing before the chart exists. Otherwise it marks the chart hidden and unregisters
     * its listeners.
     */
    fun pauseChart() {
        if (chartFragment != null) {
            chartFragment?.onVisibleChanged(false)
            chartFragment?.unregisterListeners()
        }
    }

    fun resumeChart() {
        if (this.first) {
            return
        }
        if (chartFragment != null) {
            chartFragment?.onVisibleChanged(true)
            // onChartDisplayed runs 200 ms after the visibility change, not right away.
            handler.postDelayed(
                {
                    chartFragment?.onChartDisplayed()
                }, 200)
        }
    }

    /**
     * The chart is set up before the quote is updated. updateQuote may then replace the name set
     * here.
     */
    fun bind(item: Stock) {
        name.text = item.name
        showChart(item)
        updateQuote(item)
    }

    /**
     * Lets a caller set the flag that resumeChart checks, including setting it back to true so
     * resumes are skipped again.
     */
    fun setFirst(first: Boolean) {
        this.first = first
    }
}
