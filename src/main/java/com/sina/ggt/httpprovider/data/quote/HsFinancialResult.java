package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深财务指标 (getHsFinance)
 */
public class HsFinancialResult {
}
