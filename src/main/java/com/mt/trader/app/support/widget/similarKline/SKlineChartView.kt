/*
 * Charts candlesticks with line series on top and marks the candle index range 0 to 29 as a
 * section, labelled with the dates of its two ends. When the data does not run past that range, a
 * hint is drawn to its right instead. setChartData installs the data and fills in the shared
 * section state, which the custom axis renderer also reads. reloadLineData then empties the line
 * series, and UpdateHandler adds the entries back one per series every 30 ms, setting
 * section.ready once all are back.
 */
package com.mt.trader.app.support.widget.similarKline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet

import com.nortevio.stock.chart.formatter.DecimalAxisFormatter
import com.nortevio.stock.chart.style.ChartTheme
import com.nortevio.support.core.utils.DateUtils
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.Utils
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.simk.SKlineStat
import com.sina.ggt.widget.DisplayUtils

import java.lang.ref.WeakReference

class SKlineChartView(context: Context, attrs: AttributeSet?) :
    CombinedChart(context, attrs) {

    /**
     * Assigned in init(), which the base chart calls from its own constructor; these stay lateinit
     * with no initializer because an initializer would run after that call and overwrite them.
     */
    private lateinit var labelPaint: Paint
    lateinit var section: SKlineSection
    private val hintText = "后续走势?"

    /**
     * The hint is drawn after super returns, so it does not depend on the markers setting; it
     * shows only when section.enabled is false, i.e. the data ends within the section.
     */
    override fun drawMarkers(canvas: Canvas?) {
        super.drawMarkers(canvas)
        if (!section.enabled) {
            val point = floatArrayOf(0f, 0f)
            point[0] = section.simSection[1].toFloat()
            // Only the x value is used: the last section index is turned from value space into a
            // pixel position by the left axis transformer.
            mLeftAxisTransformer.pointValuesToPixel(point)
            // Centers the text between the section's last candle and the content's right edge; for
            // example, index 29 at 600 px and contentRight 1000 px put it at 800 px.
            val x = (viewPortHandler.contentRight() + point[0]) / 2
            val y = (viewPortHandler.contentTop() + viewPortHandler.contentBottom()) / 2
            canvas!!.drawText(hintText, x, y, labelPaint)
        }
    }

    override fun init() {
        // Set before super.init(); candles are drawn first and lines over them.
        setDrawOrder(arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE))

        super.init()

        section = SKlineSection(intArrayOf(0, 29), 50)
        // The axis renderer holds this same section object, so later changes to its labels or
        // enabled flag reach it without being passed again.
        mXAxisRenderer = SectionAxisRenderer(section, getViewPortHandler(), xAxis, mLeftAxisTransformer)
        setRenderer(SimilarCombinedRenderer(this, mAnimator, mViewPortHandler))
        setDrawMarkers(false)

        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelPaint.textSize = Utils.convertDpToPixel(15f)
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = Color.parseColor("#162641")

        initChart()
    }

    private fun initChart() {
        val theme = ChartTheme.instance.candle
        mMinOffset = 0f

        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM)
        xAxis.setYOffset(0f)
        // With the axis minimum at -0.5 and 0.5 of space past the end, the first and last candles
        // each get half a slot of padding.
        xAxis.setSpaceMax(0.5f)
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setLabelCount(2, true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setGridLineWidth(1f)
        xAxis.setGridColor(resources.getColor(R.color.color_red))
        xAxis.setAxisLineWidth(1f)
        xAxis.setTextSize(11f)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setTextColor(Color.parseColor("#CCCCCC"))
        xAxis.setDrawGridLines(true)
        // Every entry must carry a Kline as its data, or this cast throws while the labels are
        // drawn.
        xAxis.setEntryValueFormatter(DateLabelFormatter)


        val axisLeft = axisLeft
        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeft.setTextColor(theme.text)
        axisLeft.setDrawGridLines(false)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setLabelCount(2, true)
        axisLeft.setTextSize(10f)
        axisLeft.setXOffset(0f)
        axisLeft.setSpaceTop(0f)
        axisLeft.setSpaceBottom(0f)
        axisLeft.setDrawBottomYLabelEntry(true)
        axisLeft.setValueFormatter(DecimalAxisFormatter(2))
        axisLeft.setDrawTopYLabelEntry(false)

        axisRight.setEnabled(false)

        legend.setEnabled(false)

        setDescription(null)
        mDragDecelerationEnabled = false
        mHighLightPerTapEnabled = false
        setLongPressShowHighLight(false)
    }

    private object DateLabelFormatter : com.github.mikephil.charting.formatter.IEntryAxisValueFormatter {
        override fun getFormattedValue(entry: Entry, axis: com.github.mikephil.charting.components.AxisBase): String {
            val kline = entry.data as KlineOuterClass.Kline
            return DateUtils.format(kline.tradingDay * 1000, "yyyy/MM/dd")
        }
    }

    override fun calculateOffsets() {
        // The minimum offset is zeroed before super.calculateOffsets() runs, so the offsets it computes start
        // from 0.
        setMinOffset(0f)
        super.calculateOffsets()
        // The bottom offset is fixed at 25 dp, replacing what super computed, so the date labels
        // have room.
        mViewPortHandler.restrainViewPort(
            mViewPortHandler.offsetLeft(),
            mViewPortHandler.offsetTop(),
            mViewPortHandler.offsetRight(),
            DisplayUtils.dip2px(context, 25f).toFloat()
        )
        // The content rect has just changed, so both matrices are rebuilt; otherwise values would
        // map to pixels with the old offsets.
        prepareOffsetMatrix()
        prepareValuePxMatrix()
    }

    /**
     * Initialized only after the base constructor returns, so init() must not touch it.
     */
    private val updateHandler = UpdateHandler(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching clears queued messages but keeps pendingData, so reattaching resumes an
        // unfinished feed.
        if (!updateHandler.hasMessages(0)) {
            updateHandler.sendEmptyMessageDelayed(0, 30)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (combinedData != null && combinedData.entryCount > 0) {
            mDataDrawn = true
        }
    }

    fun setChartData(data: CombinedData) {
        // Setting data equal to the current data is a no-op, so the line animation is not
        // restarted.
        if (combinedData == data) return
        // Stays false until the handler has put every line entry back.
        section.ready = false
        var label = data.candleData.dataSetLabels[0]
        // Only a null or empty label or the exact lowercase "empty" is cleared; "Empty" is kept.
        if (StringUtils2.isEmpty(label) || "empty".equals(label, ignoreCase = false)) {
            label = ""
        }
        section.label = label
        // For example, 30 entries give 30 > 29 + 1, which is false, so the section is disabled and
        // the hint is drawn.
        section.enabled = data.entryCount > section.simSection[1] + 1
        setData(data)
        mLeftAxisTransformer.setDisplayCount(section.totalCount)
        section.labels.clear()

        val lineSet =
            this.data.candleData.dataSets[0]
        // The end index 29 must exist in the first candle set; a missing entry or entry data gives
        // an empty label.
        val startEntry = lineSet.getEntryForIndex(section.simSection[0]) as CandleEntry?
        val startLabel = startEntry?.data?.let {
            val kline = it as KlineOuterClass.Kline
            DateUtils.format(
                kline.tradingDay * 1000,
                "yyyy/MM/dd"
            )
        } ?: ""
        section.labels.add(startLabel)

        val endEntry = lineSet.getEntryForIndex(section.simSection[1]) as CandleEntry?
        val endLabel = endEntry?.data?.let {
            val kline = it as KlineOuterClass.Kline
            DateUtils.format(
                kline.tradingDay * 1000,
                "yyyy/MM/dd"
            )
        } ?: ""
        section.labels.add(endLabel)

        postInvalidate()
        // Runs after setData, so the lines first show empty and then fill in as the handler adds
        // entries.
        reloadLineData()
    }

    // Empties the current line sets and hands their entries to the handler, which adds them back step by step
    private fun reloadLineData() {
        if (data.lineData == null) {
            return
        }
        // Entries are copied out before item.clear(), so they survive; the chart's original sets,
        // with their styling, are the ones refilled.
        val newLineData = LineData(data.lineData.dataSets.map { item ->
            val values = ArrayList<Entry>()
            val newLineSet = LineDataSet(values, item.label)
            for (i in 0 until item.entryCount) {
                values.add(item.getEntryForIndex(i))
            }
            item.clear()
            newLineSet
        })
        updateHandler.postLineData(newLineData)
    }

    fun setSKlineStat(stat: SKlineStat) {
        section.stat = stat
    }

    /**
     * A WeakReference lets queued messages run without keeping a discarded view alive; Handler()
     * binds to the looper of the thread that creates it.
     */
    class UpdateHandler(chartView: SKlineChartView) : Handler() {
        private val chartViewRef = WeakReference(chartView)
        private var pendingData: LineData? = null

        fun postLineData(data: LineData) {
            // A new feed cancels any feed still running; for empty data nothing is scheduled.
            removeCallbacksAndMessages(null)
            if (data.entryCount == 0) {
                return
            }
            pendingData = data
            sendEmptyMessageDelayed(0, 30)
        }

        // Moves the first pending entry of every data set into the chart, then schedules the next step
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val data = pendingData ?: return
            // Once drained, no new message is sent and the loop ends.
            if (data.entryCount == 0) {
                return
            }
            val chartView = chartViewRef.get() ?: return
            val lineData = chartView.lineData
            // Pending sets are matched to chart sets by index, so both must have the same count
            // and order.
            lineData.dataSets.forEachIndexed { index, dataSet ->
                val removed =
                        data.dataSets[index].getEntryForIndex(0)
                data.dataSets[index].removeEntry(removed)
                dataSet.addEntry(removed)
            }
            // For example, two series of 40 entries take 40 ticks, about 1.2 s, before ready is
            // set.
            if (data.entryCount == 0) {
                chartView.section.ready = true
            }
            chartView.postInvalidate()
            // The tick after the last entry finds no data and stops the loop.
            sendEmptyMessageDelayed(0, 30)
        }
    }
}
