package com.sina.ggt.httpprovider.data;

/**
 * 下单结果 (addOrder)
 */
public class TradeOrderResult {
}
