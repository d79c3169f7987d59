package com.sina.ggt.httpprovider.data;

/**
 * 多维热股 (getMultiaspectHotStockList)
 */
public class MultiaspectHotStocks {
}
