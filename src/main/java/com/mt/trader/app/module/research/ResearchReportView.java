/*
 * Lists the screen states the presenter can show: full-page progress, empty, error and content for
 * the first page, and append or a failure toast for later pages.
 */
package com.mt.trader.app.module.research;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.ResearchReport;

import java.util.ArrayList;

public interface ResearchReportView extends BaseView {
    void showReports(ArrayList<ResearchReport> reports);

    void showProgress();

    void showEmpty();

    void showError();

    void appendReports(ArrayList<ResearchReport> reports);

    void showLoadFailure();
}
