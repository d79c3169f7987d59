/*
 * Binds the shared KLineData columns to this market's own table.
 */
package com.nortevio.stock.chart.db.model;

import com.activeandroid.annotation.Table;

@Table(name = "tab_hs_kline_data")
public class HSKLineData extends KLineData {
}
