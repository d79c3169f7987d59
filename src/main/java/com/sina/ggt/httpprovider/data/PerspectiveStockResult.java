package com.sina.ggt.httpprovider.data;

/**
 * 透视股票列表 (getPerspectiveStockList)
 */
public class PerspectiveStockResult {
}
