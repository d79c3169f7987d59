package com.lorneza.data.result;

import com.lorneza.data.Stock;

import java.util.Map;

/**
 * Reply of StockInfoApi.getStockInfo: the stocks keyed by "exchange + symbol".
 */
public class StockInfoResult {

    public Map<String, Stock> stockMap;
}
