/*
 * Draws a bar chart of values loaded through FundFlowChartVM for the type given in the arguments.
 * Each bar is coloured by its value with QuoteDisplayHelper, and its label has two decimals and
 * the 亿 suffix, with a plus sign for positive values. Data is requested when the view is created,
 * each time the fragment becomes visible, on an error-page retry, and on a parent HSGTViewModel
 * refresh while visible. A redraw is skipped when the new values equal the last ones drawn. The
 * error state comes from ErrorPageEventHolder events tagged CHART on EventBus, whose registration
 * follows visibility and is removed on destroy.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.BarLineChartStyler
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.nortevio.stock.chart.util.DecimalMath
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.ViewPortHandler
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_hsgt_fun_flow.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 资金流向柱状图
 */
class FundFlowChartFragment : BaseVMFragment<FundFlowChartVM>() {

    /**
     * Each bar's height is its value divided by this; at 1, a value of 2.5 gives a bar 2.5 high.
     */
    private val divisor: Int = 1 // 除数     1 亿元

    /**
     * Set after the first non-empty data arrives. Once set, onUserVisible stops showing the
     * progress state.
     */
    private var dataLoaded = false
    /**
     * The last list drawn, kept to compare against new data so identical data is not redrawn.
     */
    private var values: List<Double>? = null
    /**
     * Read from the arguments in onCreate and passed to every loadDetail call.
     */
    private var type: String? = ""

    private fun setupChart() {
        BarLineChartStyler.styleBarLineChart(bar_chart_fund_flow)
    }

    private fun observeData() {
        viewModel?.chartData?.observe(viewLifecycleOwner, object : Observer<List<Double>?> {
            override fun onChanged(list: List<Double>?) {
                // An empty list shows the empty state and leaves dataLoaded and the chart
                // unchanged.
                if (list?.size == 0) {
                    showEmpty3()
                    return
                }
                renderChart(list!!)
                dataLoaded = true
            }
        })
    }

    private fun setValueFormatter(barData: BarData) {
        barData?.setValueFormatter(
            YiValueFormatter
        )
    }

    private fun renderChart(chartData: List<Double>) {
        // Content is shown before the sameness check, so unchanged data still replaces the
        // progress state.
        pc.showContent()

        // A redraw is skipped only when sizes match and every element is equal: [1.0, 2.0] against
        // [1.0, 2.0] returns early, but [1.0, 2.0, 3.0] rebuilds.
        if (values?.size == chartData.size) {
            var isValueTheSame = true
            values!!.forEachIndexed { index, value ->
                if (value != chartData[index]) {
                    isValueTheSame = false
                }
            }
            if (isValueTheSame) {
                return
            }
        }

        //组装BarEntry
        values = chartData
        val list = ArrayList<BarEntry>()
        val colors = ArrayList<Int>()
        val size = chartData.size
        for (i in 0 until size) {
            // Bars are placed at x = 0, 1, 2 and so on, in list order.
            val barEntry = BarEntry(i.toFloat(), (chartData[i] / divisor).toFloat())
            barEntry.setColor(QuoteDisplayHelper.getPriceColorOrDefault(context!!, chartData[i]))
            // The bar's colour is reused for its value label through setValueTextColors.
            colors.add(barEntry.color)
            list.add(barEntry)
        }

        //设置BarDataSet
        val barDataSet = BarDataSet(list, null)
        barDataSet.setValueTextColors(colors)
        barDataSet.valueTextSize = 9f
        barDataSet.setDrawValues(true)

        //设置barData
        val barData = BarData(barDataSet)
        barData.setValueTextSize(11f)
        barData.barWidth = 0.5f
        setValueFormatter(barData)

        //设置chart
        bar_chart_fund_flow.data = barData
        // If all values are negative the axis runs from yMin - 1 to 0, so [-3, -1] gives -4 to 0.
        // If all are positive it runs from 0 to yMax + 1, so [2, 5] gives 0 to 6. Mixed values, or
        // values including zero, use automatic bounds.
        if (barData.yMax < 0) {
            bar_chart_fund_flow.axisLeft.setAxisMinimum(barData.yMin - 1)
            bar_chart_fund_flow.axisLeft.setAxisMaximum(0f)
        } else if (barData.yMin > 0) {
            bar_chart_fund_flow.axisLeft.setAxisMinimum(0f)
            bar_chart_fund_flow.axisLeft.setAxisMaximum(barData.yMax + 1)
        } else {
            bar_chart_fund_flow.axisLeft.resetAxisMinimum()
            bar_chart_fund_flow.axisLeft.resetAxisMaximum()
        }
        bar_chart_fund_flow.invalidate()
    }

    /**
     * Formats from entry.y, not from the value argument. Only values above zero get a plus sign;
     * zero and negative values are printed as the number gives them.
     */
    private object YiValueFormatter : IValueFormatter {
        override fun getFormattedValue(
            value: Float,
            entry: Entry,
            index: Int,
            viewPortHandler: ViewPortHandler
        ): String {
            if (entry.y > 0) {
                return "+" + DecimalMath.toFixedString(
                    entry.y.toDouble(),
                    2
                ) + "亿"
            } else {
                return "" + DecimalMath.toFixedString(entry.y.toDouble(), 2) + "亿"
            }
        }
    }

    private fun showEmpty3() {
        pc.showEmpty()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_hsgt_fun_flow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Read here, before onViewCreated issues the first loadDetail.
        type = arguments?.getString("type")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retrying from the error page reloads the same type; a tap on the empty state does
        // nothing.
        pc.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                viewModel?.loadDetail(type)
            }

            override fun onEmptyClick() {
            }
        })
        setupChart()
        // Requested before the observer is attached; LiveData delivers its latest value once
        // observe is called.
        viewModel?.loadDetail(type)
        observeData()
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 仅在首次可见时观察 HSGTViewModel 的刷新事件
        if (isFirstVisible) {
            // Observed only on the first visibility, so a single observer is added, bound to the
            // fragment lifecycle rather than the view's.
            val model: LifecycleViewModel? = try {
                ViewModelLookup.findFragmentViewModel(this, HSGTViewModel::class.java)
            } catch (e: Throwable) {
                null
            }
            val parentVm = model as HSGTViewModel?
            parentVm?.refreshEvent?.observe(this, Observer<Boolean> {
                if (userVisible) {
                    viewModel?.loadDetail(type)
                }
            })
        }

        //未加载过数据时显示Progress，每次走到onUserVisible都刷新数据
        if (!dataLoaded) {
            // The progress state is shown only until data has been drawn once, but every
            // visibility still reloads.
            pc.showProgress()
        }
        viewModel?.loadDetail(type)
    }

    override fun onUserInvisible(isFirturtherCall: Boolean) {
        super.onUserInvisible(isFirturtherCall)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun showErrorPage(errorPageEvent: ErrorPageEventHolder) {
        // Only events tagged CHART switch this chart to its error state.
        if (errorPageEvent.errorPageEvent == PageEvent.CHART) {
            pc.showError()
        }
    }
}
