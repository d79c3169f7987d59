package com.sina.ggt.httpprovider.data;

/**
 * 行情权限 (getStockPermission)
 */
public class StockPermission {
}
