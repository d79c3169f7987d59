package com.sina.ggt.httpprovider.data;

/**
 * 自选股列表 (getOptionalStocks)
 */
public class OptionalStockLists {
}
