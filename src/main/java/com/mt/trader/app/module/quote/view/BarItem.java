package com.mt.trader.app.module.quote.view;

/**
 * Holds one bar's value. BarView reads it as a fraction of its own height.
 */
public class BarItem {

    private float value;

    public float getValue() {
        return value;
    }
}
