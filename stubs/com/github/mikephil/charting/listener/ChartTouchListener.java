/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the kinds of chart gestures. */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /** Stops a running fling; nothing flings in this stand-in. */
    public void stopDeceleration() {
    }

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
