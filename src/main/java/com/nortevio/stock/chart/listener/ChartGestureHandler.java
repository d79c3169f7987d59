package com.nortevio.stock.chart.listener;

import android.view.MotionEvent;

/**
 * Told when a small (minute) chart is tapped.
 */
public interface ChartGestureHandler {

    void onChartTap(MotionEvent event);
}
