/*
 * Contract for the financial data screen. Implementers switch among loading, error, content and
 * no-data states and receive the business year, the financial summary and report rows through
 * separate calls.
 */
package com.mt.trader.app.module.quote.detail.hs.view;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.quote.HsFinancialBusinessYear;
import com.sina.ggt.httpprovider.data.quote.HsFinancialReportResult;
import com.sina.ggt.httpprovider.data.quote.HsFinancialResult;

import java.util.List;

public interface HsFinancialView extends BaseView {

    void showError();

    void showLoading();

    void showBusinessYear(HsFinancialBusinessYear hsFinancialIndexes);

    void showFinancialInfo(HsFinancialResult.HsFinancialInfo result);

    void showContent();

    /**
     * Report rows arrive together with a report type string and an int report index.
     */
    void showReports(String reportType, List<HsFinancialReportResult.HsFinancialReports.ReportDataBean> dataList, int reportIndex);

    void showNoData();
}
