/*
 * Plain public fields: items starts as an empty list, while buySellData stays null until it is
 * assigned.
 */
package com.nortevio.stock.chart.model;

import java.util.ArrayList;

/**
 * 大单列表的数据：头部的买卖分布和各笔大单
 */
public class BigOrder {
    public BuySellData buySellData;
    public ArrayList<Bill> items = new ArrayList<>();

    public static class BuySellData {
        public float buyValue;
        public float sellValue;
        public float neutralValue;
    }
}
