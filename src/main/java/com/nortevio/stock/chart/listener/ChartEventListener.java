package com.nortevio.stock.chart.listener;

/**
 * Stages of a touch gesture on a chart, so a scrolling parent can be kept from taking it over.
 */
public interface ChartEventListener {

    default void onGestureStart() {
    }

    default void onGestureEnd() {
    }

    default void onLongPressStart() {
    }

    /** The gesture is over, fling included. */
    default void onGestureFinish() {
    }
}
