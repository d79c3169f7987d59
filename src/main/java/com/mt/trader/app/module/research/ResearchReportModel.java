/*
 * Fetches one page of research reports from the live HTTP API, with results delivered on the
 * Android main thread.
 */
package com.mt.trader.app.module.research;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import java.util.ArrayList;

/**
 * 研报
 */
public class ResearchReportModel extends ObservableConverter {

    /**
     * The second argument is the page size and the third is the page number; the presenter passes
     * 5 and its running page index.
     */
    public Observable<Result<ArrayList<ResearchReport>>> getReportList(String title, int pageCount, int pageNo) {
        // Calling observeOn here means subscribers can update views directly.
        return HttpApiFactory.getLiveApi().getReserachReportList(title, pageCount, pageNo).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
