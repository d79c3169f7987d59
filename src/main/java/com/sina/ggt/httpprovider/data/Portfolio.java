package com.sina.ggt.httpprovider.data;

/**
 * 持仓 (TradeInfoApi.portfolio)
 */
public class Portfolio {
}
