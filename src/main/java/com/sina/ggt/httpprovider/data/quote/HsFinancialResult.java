package com.sina.ggt.httpprovider.data.quote;

import java.util.List;

/**
 * 沪深财务 (getHsFinance): code 0 means data holds the four statements.
 */
public class HsFinancialResult {

    public int code;

    public HsFinancialInfo data;

    /**
     * Key indicators, income statement, balance sheet and cash flow statement, each a list of
     * rows.
     */
    public static class HsFinancialInfo {
        public List<FinancialItemInfo> gjzb;
        public List<FinancialItemInfo> lrb;
        public List<FinancialItemInfo> fzb;
        public List<FinancialItemInfo> llb;

        /**
         * The report period the table shows, e.g. "2019年报".
         */
        public String report_date_descip;

        /**
         * One row: its title, latest value shown with precision decimals, and the source and field
         * that getHsFinanceReport takes to load the row's history.
         */
        public static class FinancialItemInfo {
            public String title;
            public double value;
            public int precision;
            public String source;
            public String field;
        }
    }
}
