/*
 * Fills and places the popup shown for a highlighted entry of OpenInterestChart. It shows the
 * trading date and weekday, the pre open interest, the volume and the formatted price. The popup
 * is pinned to the top of the chart and placed beside the touch point. Price precision depends on
 * the chart's tag.
 */
package com.nortevio.quotation.list.futures.combined

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.nortevio.quotation.R
import com.nortevio.quotation.list.futures.FuturesProduct
import com.nortevio.ytxinformation.datetime.CalendarUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.sina.ggt.httpprovider.data.quote.OpenInterest
import java.text.SimpleDateFormat

class OpenInterestChartMarkerView(val chartView: OpenInterestChart) : MarkerView(chartView.context, R.layout.layout_open_interest_marker) {

    private val dateText = findViewById<TextView>(R.id.tv_date)
    private val curValueText = findViewById<TextView>(R.id.tv_value_cur)
    private val preValueText = findViewById<TextView>(R.id.tv_value_pre)
    private val nextValueText = findViewById<TextView>(R.id.tv_value_next)

    private val publicContainer = findViewById<LinearLayout>(R.id.public_container)
    private val consensusContainer = findViewById<LinearLayout>(R.id.consensus_container)
    private val goldContainer = findViewById<LinearLayout>(R.id.gold_container)

    init {
        setChartView(chartView)
    }

    /**
     * Reads the OpenInterest stored as entry data, which only line entries carry. The three
     * containers are made visible again on every refresh.
     */
    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        if (entry == null || highlight == null) return
        publicContainer.visibility = View.VISIBLE
        consensusContainer.visibility = View.VISIBLE
        goldContainer.visibility = View.VISIBLE
        val data = entry.data as OpenInterest
        // tradingDay is in seconds; multiplying by 1000 gives milliseconds for the formatter.
        dateText.text = formatDate(data.tradingDay * 1000L)
        curValueText.text = data.preOpenInterest.toInt().toString()
        preValueText.text = data.volume.toInt().toString()
        nextValueText.text = formatPrice(data.preClosePrice.toString())
    }

    /**
     * Setting y to -y draws the marker from the chart's top edge. Horizontally it goes 100 px
     * right of the touch if it fits, otherwise 100 px left. With a chart width of 1000 and a
     * marker width of 300, x = 500 gives 900 < 1000, so it goes right. At x = 700 the sum is 1100,
     * so the offset is -400 and the marker starts at 300.
     */
    override fun getOffsetForDrawingAtPoint(x: Float, y: Float): MPPointF {
        val offset = super.getOffsetForDrawingAtPoint(x, y)
        offset.y = -y
        if (offset.x >= 0) {
            val margin = 100f
            if (x + width + margin < chartView.viewPortHandler.getChartWidth()) {
                offset.x = margin
            } else {
                offset.x = -width.toFloat() - margin
            }
        } else {
            offset.x = -width.toFloat() - 100f
        }
        return offset
    }

    /**
     * Uses the default locale and time zone, and returns "--" if formatting throws.
     */
    private fun formatDate(time: Long): String {
        val format = SimpleDateFormat("yyyy/MM/dd")
        return try {
            "${format.format(time)} ${CalendarUtils.getWeekdayOfMillis(time)}"
        } catch (e: Exception) {
            "--"
        }
    }

    /**
     * HSI and HMH cut everything after the decimal point, so "26850.0" gives "26850". GC keeps one
     * decimal and other tags keep three, rounded by String.format in the default locale.
     */
    fun formatPrice(price: String): String {
        var formatPrice = price
        when (chartView.tag) {

            FuturesProduct.HSI,
            FuturesProduct.HMH -> {
                if (price.contains(".")) {
                    formatPrice = price.substring(0, price.indexOf("."))
                }
            }

            FuturesProduct.GC -> {
                formatPrice = String.format("%.1f", formatPrice.toDouble())
            }

            else -> {
                formatPrice = String.format("%.3f", formatPrice.toDouble())
            }
        }
        return formatPrice
    }
}
