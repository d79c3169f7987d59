/*
 * Shows a floating marker for the touched point of a line chart whose entries carry Margininfo
 * data. attachChart stores the chart and registers this view as its marker. refreshContent fills
 * the time, multiple and amount texts, pins the marker to the side of the parent opposite the
 * touch, shows it on the next frame and schedules hideRunnable. Five seconds later hideRunnable
 * hides the marker and clears the highlight. Until a chart is attached, refreshContent only hides
 * the view.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.Margininfo
import java.text.DecimalFormat

class NewStockFinanceSubscriptionMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MarkerView(
    context,
    attrs,
    defStyleAttr
) {
    private val child: View =
        LayoutInflater.from(context).inflate(R.layout.widget_new_stock_finance_subscription_marker_view, this)

    private val timeText: TextView = child.findViewById(com.nortevio.quotation.R.id.tv_time)
    private val multipleText: TextView = child.findViewById(R.id.tv_multiple)
    private val amountText: TextView = child.findViewById(R.id.tv_amount)

    private var chart: LineChart? = null
    private val decimalFormat = DecimalFormat("0.00")

    override fun isKeepInChart(): Boolean = true

    // Hides the marker and clears the chart highlight
    private val hideRunnable = Runnable {
        visibility = GONE
        this.chart?.hideHighlight()
    }

    init {
        visibility = GONE
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Cancels any pending hide so the five-second countdown restarts from the latest highlight
        // rather than from an earlier one.
        removeCallbacks(hideRunnable)
        val chart = this.chart
        if (e != null && highlight != null && chart != null) {

            // Measures the content at its natural size only when it has not been measured yet.
            if (measuredHeight == 0 || measuredWidth == 0) {
                measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
            }

            val x = highlight.getDrawX()

            // Every entry's data must be a Margininfo, or this cast throws.
            val item: Margininfo = e.data as Margininfo

            // createTime is in seconds and is multiplied by 1000 before formatting; a null or 0
            // value shows "- -".
            timeText.text =
                item.createTime?.takeIf { it != 0L }?.run { DateUtil.dateTimeSlashFormat.format(this * 1000) } ?: "- -"
            multipleText.text = decimalFormat.format(item.marginProportion) + "倍"
            amountText.text = decimalFormat.format(item.latedmargin) + "亿"

            val layoutParams = layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                // Compares against the integer half of the chart width. On a 1000 px chart, a
                // touch at x = 600 aligns the marker to the start edge, past the left offset,
                // while x = 300 aligns it to the end edge, so it stays off the touched side.
                if (x >= chart.measuredWidth / 2) {
                    layoutParams.apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                        removeRule(RelativeLayout.ALIGN_PARENT_END)
                        marginStart = chart.viewPortHandler.offsetLeft().toInt()
                        marginEnd = 0
                    }
                } else {
                    layoutParams.apply {
                        removeRule(RelativeLayout.ALIGN_PARENT_START)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        marginEnd = chart.viewPortHandler.offsetRight().toInt()
                        marginStart = 0
                    }
                }
            }
            requestLayout()
            // Becomes visible only after the requested layout pass, so the new position is applied
            // before the marker shows.
            post {
                visibility = VISIBLE
            }
            postDelayed(
                hideRunnable, 5000L
            )
        } else {
            visibility = GONE
        }
    }

    fun attachChart(chart: LineChart) {
        this.chart = chart
        chart.marker = this
    }
}
