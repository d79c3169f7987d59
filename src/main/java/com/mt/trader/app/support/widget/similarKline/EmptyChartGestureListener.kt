/*
 * Implements the chart library's gesture listener interface with nine callbacks that all do
 * nothing and return nothing. The class is open, so a caller can register an object expression
 * built on it that overrides only the callbacks it needs, while every other gesture stays ignored.
 * No state is kept, so one instance can be shared by several charts.
 */
package com.mt.trader.app.support.widget.similarKline

import android.view.MotionEvent
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Every OnChartGestureListener callback is a no-op, so subclasses override only the gestures they care about.
 */
open class EmptyChartGestureListener : OnChartGestureListener {
    override fun onChartGestureStart(event: MotionEvent?, gesture: com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture?) {}

    /**
     * The two events and the x and y velocities are received and discarded.
     */
    override fun onChartFling(event1: MotionEvent?, event2: MotionEvent?, x: Float, y: Float) {}

    override fun onChartClick(chart: Chart<out ChartData<*>>?, event: MotionEvent?) {}

    override fun onChartScale(event: MotionEvent?, x: Float, y: Float) {}

    override fun onChartGestureEnd(event: MotionEvent?, gesture: com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture?) {}

    override fun onChartLongPressed(event: MotionEvent?) {}

    /**
     * Double tap and translate also receive the chart that was touched, but here they ignore it.
     */
    override fun onChartDoubleTapped(event: MotionEvent?, chart: BarLineChartBase<out BarLineScatterCandleBubbleData<out com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet<out Entry>>>?) {}

    /**
     * x and y are the drag distances the library reports; nothing uses them here.
     */
    override fun onChartTranslate(event: MotionEvent?, x: Float, y: Float, chart: BarLineChartBase<out BarLineScatterCandleBubbleData<out com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet<out Entry>>>?) {}

    override fun onChartSingleTapped(chart: Chart<out ChartData<*>>?, event: MotionEvent?) {}

}
