package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深财务报告期 (getHsFinanceYear)
 */
public class HsFinancialBusinessYear {
}
