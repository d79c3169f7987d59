/*
 * Holds the mode that FloatWindowController.init passes to setMode; it starts at 1.
 */
package com.mt.trader.app.floatwindow;

public class FloatConfig {

    public static int defaultMode = 1;
}
