/* Stand-in for MPAndroidChart (com.github.mikephil.charting): gesture callbacks; this build passes the chart to some of them. */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;

/**
 * The library's listener has no onChartClick, and its onChartSingleTapped and onChartDoubleTapped
 * take only the MotionEvent.
 */
public interface OnChartGestureListener {

    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me, BarLineChartBase chart);

    void onChartClick(Chart chart, MotionEvent me);

    void onChartSingleTapped(Chart chart, MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY, BarLineChartBase chart);
}
