/*
 * A holder for a params map, null until assigned, and a count, zero by default.
 */
package com.mt.trader.app.events;

import java.util.HashMap;

/**
 * 簡單的data holder
 */
public class ParamsHolder {
    public HashMap<String, String> params;
    public int count;
}
