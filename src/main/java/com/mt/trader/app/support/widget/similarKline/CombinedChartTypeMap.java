/*
 * Final class with no fields or methods, so it holds no behaviour.
 */
package com.mt.trader.app.support.widget.similarKline;

public final class CombinedChartTypeMap {
}
