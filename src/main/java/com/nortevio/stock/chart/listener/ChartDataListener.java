package com.nortevio.stock.chart.listener;

/**
 * Data and highlight events of a chart gesture: scrolling to either end asks for more data, and a
 * long press shows or hides the highlight cursor.
 */
public interface ChartDataListener {

    /** The chart was scrolled to its oldest bar. */
    default void onQueryHistory() {
    }

    /** The chart was scrolled to its newest bar. */
    default void onQueryFuture() {
    }

    default void onShowHighLight() {
    }

    default void onHideHighLight() {
    }
}
