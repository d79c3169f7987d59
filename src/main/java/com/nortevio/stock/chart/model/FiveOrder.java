package com.nortevio.stock.chart.model;

/**
 * 五档盘口
 */
public class FiveOrder {
}
