/*
 * Binds the shared KLineData columns to this market's own table.
 */
package com.nortevio.stock.chart.db.model;

import com.activeandroid.annotation.Table;

@Table(name = "tab_hk_kline_data")
public class HKKLineData extends KLineData {
}
