package com.mt.trader.app.support.widget.similarKline

import android.view.MotionEvent
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Every c_2 callback is a no-op, so subclasses override only the gestures they care about.
 */
open class EmptyChartGestureListener : OnChartGestureListener {
    override fun a(event: MotionEvent?, gesture: com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture?) {}

    override fun b(event1: MotionEvent?, event2: MotionEvent?, x: Float, y: Float) {}

    override fun c(chart: Chart<out ChartData<*>>?, event: MotionEvent?) {}

    override fun d(event: MotionEvent?, x: Float, y: Float) {}

    override fun e(event: MotionEvent?, gesture: com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture?) {}

    override fun f(event: MotionEvent?) {}

    override fun g(event: MotionEvent?, chart: BarLineChartBase<out BarLineScatterCandleBubbleData<out com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet<out Entry>>>?) {}

    override fun h(event: MotionEvent?, x: Float, y: Float, chart: BarLineChartBase<out BarLineScatterCandleBubbleData<out com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet<out Entry>>>?) {}

    override fun i(chart: Chart<out ChartData<*>>?, event: MotionEvent?) {}

}
