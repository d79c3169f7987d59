package com.sina.ggt.httpprovider.data.quote;

import java.util.List;

/**
 * 沪深财务单项历史 (getHsFinanceReport): code 0 means data holds the item's reports.
 */
public class HsFinancialReportResult {

    public int code;

    public HsFinancialReports data;

    public static class HsFinancialReports {
        public String indexName;
        public List<ReportDataBean> reportLists;

        /**
         * One period: its label, the value and the year-on-year change (tongbi), both as text.
         */
        public static class ReportDataBean {
            public String description;
            public String value;
            public String tongbi;
        }
    }
}
