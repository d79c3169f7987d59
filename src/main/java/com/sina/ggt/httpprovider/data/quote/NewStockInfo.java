package com.sina.ggt.httpprovider.data.quote;

/**
 * 新股资料 (getNewStockInfo)
 */
public class NewStockInfo {
}
