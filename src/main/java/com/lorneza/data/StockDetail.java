package com.lorneza.data;

/**
 * Reply of StockDetailApi.getStockDetail.
 */
public class StockDetail {

    public String name;

    public String symbol;

    public String market;

    public String exchange;

    public String ei;

    public String futureType;

    public String isDerivative;

    public String sharesOut;

    /**
     * 1 for an ETF.
     */
    public int isEtf;
}
