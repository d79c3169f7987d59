package com.nortevio.stock.chart.model;

/**
 * 大单（BillService.getBillList 的一项）
 */
public class Bill extends TradeDetail {
}
