package com.nortevio.stock.chart.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;

/**
 * Touches on a chart: the start and end of a drag or long press, a tap, and a double tap. The
 * boolean callbacks return true when they consumed the touch.
 */
public interface ChartTouchCallback {

    default void onGestureStart() {
    }

    default void onGestureEnd() {
    }

    /** A single tap on the chart. */
    default boolean onChartTouch(Chart chart, MotionEvent me) {
        return false;
    }

    /** A double tap on the chart. */
    default boolean onChartTouchDown(Chart chart, MotionEvent me) {
        return false;
    }
}
