/*
 * Receives the position code a marker reports each time it refreshes for a highlight.
 */
package com.nortevio.stock.chart.widget;

public interface OnPositionListener {
    void onPositionChanged(int position);
}
