/*
 * Four public string fields, null until set; nothing here checks that they agree.
 */
package com.sina.ggt.httpprovider.data;

/**
 * Description：A股，港股，美股同步信息
 */
public class HStockInfoData {

    public String StockName;
    public String DR;
    public String HKstock;
    public String ADRstock;

}
