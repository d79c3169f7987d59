/*
 * A one-method callback that FloatWindowController.release calls once and then drops.
 */
package com.mt.trader.app.floatwindow;

public interface Releasable {
    void release();
}
