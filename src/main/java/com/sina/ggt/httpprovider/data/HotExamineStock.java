package com.sina.ggt.httpprovider.data;

/**
 * 热门诊股 (getHotExamineStocks)。marketCode 为市场加代码，如 sh600000。
 */
public class HotExamineStock {
    public String marketCode;
    public String name;
}
