package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深财务报告期 (getHsFinanceYear): date_type is the report type that getHsFinanceReport takes.
 */
public class HsFinancialBusinessYear {

    private int date_type;

    public int getDate_type() {
        return date_type;
    }

    public void setDate_type(int date_type) {
        this.date_type = date_type;
    }
}
