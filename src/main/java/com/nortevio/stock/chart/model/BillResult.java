/*
 * Plain public fields: the counts start at zero, and list stays null until it is assigned.
 */
package com.nortevio.stock.chart.model;

import java.util.List;

/**
 * 大单统计：买、卖、中性成交量，以及按时间倒序的大单
 */
public class BillResult {
    public long buyVolume;
    public long sellVolume;
    public long neutralVolume;
    public List<Bill> list;
}
