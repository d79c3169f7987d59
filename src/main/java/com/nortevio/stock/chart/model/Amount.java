package com.nortevio.stock.chart.model;

/**
 * 交易金额（StockService.getAmounts 的一项）
 */
public class Amount {
}
