package com.nortevio.stock.chart.listener;

/**
 * A gesture listener that shows a window of the data: the position of the window's first bar in
 * the whole list.
 */
public interface IndexOffsetGestureListener {

    int getIndexOffset();
}
