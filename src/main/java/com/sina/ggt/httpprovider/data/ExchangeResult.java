/*
 * Wraps the rate reply; check data for null, then isValid(), before reading any rate.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 汇率 (getExchangeRate)。
 */
public class ExchangeResult {
    public ExechangeBean data;
}
