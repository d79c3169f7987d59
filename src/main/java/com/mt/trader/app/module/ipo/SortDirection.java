/*
 * Three sort orders, each declared with a short string code.
 */
package com.mt.trader.app.module.ipo;

public enum SortDirection {

    Normal("default"), HighDown("h2l"), DownHigh("l2h");

    SortDirection(String value) {
    }
}
