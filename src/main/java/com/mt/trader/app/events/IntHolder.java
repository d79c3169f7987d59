package com.mt.trader.app.events;

/**
 * 簡單的data holder
 */
public class IntHolder {
    /**
     * Public and mutable, starting at 0 when not set.
     */
    public int value;
}
