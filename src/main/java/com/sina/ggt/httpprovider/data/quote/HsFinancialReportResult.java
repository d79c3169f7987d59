package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深财务报表 (getHsFinanceReport)
 */
public class HsFinancialReportResult {
}
