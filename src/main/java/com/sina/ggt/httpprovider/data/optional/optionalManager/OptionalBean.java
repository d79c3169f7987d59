/*
 * Holds one stock in an optional group: its codes, exchange, market and name, and its int top
 * flag.
 */
package com.sina.ggt.httpprovider.data.optional.optionalManager;

/**
 * 自选分组里的一只股票。isTop 1 为置顶。
 */
public class OptionalBean {
    public String eicode;
    public String exchange;
    public String securityMarket;
    public String securityNo;
    public String securityName;
    public int isTop;
}
