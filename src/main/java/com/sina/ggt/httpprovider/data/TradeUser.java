package com.sina.ggt.httpprovider.data;

/**
 * 交易用户信息 (TradeInfoApi.info)
 */
public class TradeUser {
}
