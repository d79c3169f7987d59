/*
 * Carries one forecast year's figures, all kept as strings.
 */
package com.sina.ggt.httpprovider.data.quote;

/**
 * 盈利预测 (getReportProfitInfo)。roe、eps、pe 为数字字符串。
 */
public class ReportProfitInfo {
    public String foreYear;
    public String roe;
    public String eps;
    public String pe;
}
