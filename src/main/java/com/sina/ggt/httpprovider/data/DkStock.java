package com.sina.ggt.httpprovider.data;

/**
 * 多空股票 (getDKStocksList)
 */
public class DkStock {
}
