/*
 * A plain holder with a public name and flag, which are null and false by default.
 */
package com.mt.trader.app.events;

/**
 * 簡單的data holder
 */
public class NameFlagHolder {
    public String name;
    public boolean flag;
}
