package com.nortevio.stock.chart.listener;

import com.nortevio.stock.chart.model.LineType;

/**
 * What a chart fragment tells the page that holds it: gestures, highlight, line type changes, the
 * chosen tab of the detail panel (five orders, details, big orders), and whether a double tap may
 * turn the screen.
 */
public interface ChartLinkageListener {

    default void onGestureStart() {
    }

    default void onGestureEnd() {
    }

    default void onShowHighLight() {
    }

    default void onHideHighLight() {
    }

    default void onLineTypeChanged(LineType lineType, String indexType) {
    }

    default void onTabSelected(int tab) {
    }

    default void onChartLongPress() {
    }

    default void onChartLinkageChanged() {
    }

    default void onLinkageStatusChanged(int status) {
    }

    default void onLinkageStart() {
    }

    default void onLinkageEnd() {
    }

    default void onLinkageCancel() {
    }

    default void onChartClick() {
    }

    default void onChartDoubleClick() {
    }

    default void onIndexSelected(int index) {
    }

    default void onCursorReleased() {
    }

    default void onPageSelected(int position) {
    }

    default void onNetRemind() {
    }

    default void onChartStateReset() {
    }

    default void enableRefresh() {
    }

    default boolean shouldRequestOrientation(int orientation) {
        return false;
    }
}
