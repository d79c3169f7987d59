package com.sina.ggt.httpprovider.data;

/**
 * 交易接口返回结果 (TradeInfoApi / TradeApi)
 */
public class TradeResult<T> {
}
