/*
 * A mutable holder for one public boolean, set through the constructor.
 */
package com.mt.trader.app.events;

/**
 * 簡單的data holder
 */
public class BooleanHolder {
    public boolean enabled;
    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
