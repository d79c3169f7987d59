/*
 * Loads research reports page by page and chooses the view state for each result. pageIndex is
 * both the next page to request and the sign of whether anything has loaded yet. While it is 0,
 * failures show the full-screen error and an empty list shows the empty state. After that,
 * failures show only the load-failure toast.
 */
package com.mt.trader.app.module.research;

import android.os.Bundle;

import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.provider.framework.NBMvpPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.Result;

import java.util.ArrayList;

public class ResearchReportPresenter extends NBMvpPresenter<ResearchReportModel, ResearchReportView> {

    /**
     * Starts at 0 and goes up by one after each successful page that is not treated as empty.
     */
    private int pageIndex = 0;

    public ResearchReportPresenter(ResearchReportModel model, ResearchReportView view) {
        super(model, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page loads as soon as the presenter is created, without load-more.
        loadReports(false);
    }

    public void loadReports(final boolean loadMore) {
        if (!loadMore) {
            // Only the initial load shows full-screen progress; load-more relies on the list's
            // footer.
            view.showProgress();
        }
        model.getReportList("研报", 5, pageIndex).subscribe(new SessionEventHandler<Result<ArrayList<ResearchReport>>>() {
            @Override
            public void onError(ApiException err) {
                super.onError(err);
                if (pageIndex == 0) {
                    view.showError();
                } else {
                    view.showLoadFailure();
                }
            }

            @Override
            public void onNext(Result<ArrayList<ResearchReport>> result) {
                if (result.isSuccess() && result.data != null) {
                    // An empty list counts as "empty" only on the first page. An empty later page
                    // still raises pageIndex and appends nothing.
                    if (result.data.size() == 0 && pageIndex == 0) {
                        view.showEmpty();
                    } else {
                        // Trace: the first reply of 5 items moves pageIndex from 0 to 1 and shows
                        // them, and the next load-more then asks for page 1.
                        pageIndex++;
                        if (loadMore) {
                            view.appendReports(result.data);
                        } else {
                            view.showReports(result.data);
                        }
                    }
                } else {
                    // A reply that is not successful, or that has no data, is handled like a
                    // network error.
                    if (pageIndex == 0) {
                        view.showError();
                    } else {
                        view.showLoadFailure();
                    }
                }
            }
        });
    }
}
