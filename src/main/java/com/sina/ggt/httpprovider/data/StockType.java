package com.sina.ggt.httpprovider.data;

/**
 * 股票类型 (getStockType)
 */
public class StockType {
}
