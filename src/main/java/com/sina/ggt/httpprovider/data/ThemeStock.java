package com.sina.ggt.httpprovider.data;

/**
 * 题材成分股 (getThemesStocks)。marketCode 为市场加代码，如 sh600000。
 */
public class ThemeStock {
    public String marketCode;
    public String name;
}
