/*
 * Fetches one F10 result for a symbol and splits its proBalsheet into three sections for
 * FinancialView, each shown or hidden. Before a section's first report goes to the view, selected
 * fields are overwritten with the first proindicData.type_1 entry when one exists, which changes
 * the response object in place. loadFinance and onDetach share the subscription field, so a new
 * load or a detach cancels the pending request.
 */
package com.mt.trader.app.module.quote.detail.finance;

import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.DbAnalysis;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;
import com.sina.ggt.httpprovider.data.MainIndex;
import com.sina.ggt.httpprovider.data.ProBalsheet;
import com.sina.ggt.httpprovider.data.Probal;
import com.sina.ggt.httpprovider.data.Procf;
import com.sina.ggt.httpprovider.data.ProindicData;

import rx.Subscription;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class FinancialPresenter extends NBAppPresenter<FinancialModel, FinancialView> {

    /**
     * Holds only the latest request; each loadFinance replaces it.
     */
    private Subscription subscription;

    public FinancialPresenter(FinancialModel model, FinancialView view) {
        super(model, view);
    }

    /**
     * 查看公司财务指标-最新一期-盈利能力
     */
    private void bindProinc(ProBalsheet proBalsheet, ProindicData proindicData) {
        // Shown only when proinc has at least one report. The first report's tagrt and npgrt are replaced by
        // the first main-index entry when one exists; otherwise the report's own values stay.
        if (proBalsheet.proinc != null && proBalsheet.proinc.proinc_1 != null && !proBalsheet.proinc.proinc_1.isEmpty()) {
            if (proindicData != null) {
                List<MainIndex> mainIndexes = proindicData.type_1;
                if (mainIndexes != null && !mainIndexes.isEmpty()) {
                    proBalsheet.proinc.proinc_1.get(0).tagrt = proindicData.type_1.get(0).tagrt;
                    proBalsheet.proinc.proinc_1.get(0).npgrt = proindicData.type_1.get(0).npgrt;
                }
            }
            view.showProinc(proBalsheet.proinc.proinc_1.get(0));
        } else {
            view.hideProinc();
        }
    }

    /**
     * 查看公司财务指标-最新一期-资产负债
     */
    private void bindProbal(ProBalsheet proBalsheet, ProindicData proindicData, DbAnalysis dbAnalysis) {
        Probal probal = proBalsheet.probal;
        // Null-safe: a missing probal and an empty list both hide the section.
        List<Probal.Data> probalReports = probal == null ? null : probal.probal_1;
        if (probalReports == null || probalReports.isEmpty()) {
            view.hideProbal();
        } else {
            if (proindicData != null && proindicData.type_1 != null && !proindicData.type_1.isEmpty()) {
                // Only naps and roediluted are taken from the main index; the other balance values
                // stay as the report gave them.
                proBalsheet.probal.probal_1.get(0).naps = proindicData.type_1.get(0).naps;
                proBalsheet.probal.probal_1.get(0).roediluted = proindicData.type_1.get(0).roediluted;
            }
            view.showProbal(proBalsheet.probal.probal_1.get(0));
        }
    }

    /**
     * 查看公司财务指标-最新一期-现金收益
     */
    private void bindProcf(ProBalsheet proBalsheet, ProindicData proindicData) {
        Procf procf = proBalsheet.procf;
        List<Procf.Data> procfReports = procf == null ? null : procf.procfReports;
        if (procfReports == null || procfReports.isEmpty()) {
            view.hideProcf();
        } else {
            if (proindicData != null && proindicData.type_1 != null && !proindicData.type_1.isEmpty()) {
                // ncfps is the only field copied for this section.
                proBalsheet.procf.procfReports.get(0).ncfps = proindicData.type_1.get(0).ncfps;
            }
            view.showProcf(proBalsheet.procf.procfReports.get(0));
        }
    }

    private void releaseSubscription(Subscription subscription) {
        // Null before the first load; a subscription that is already finished needs no
        // unsubscribe.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending request so that no callback reaches the view after detach.
        releaseSubscription(subscription);
    }

    public void loadFinance(String symbol) {
        // Progress shows first, then any earlier request is cancelled so a slow old response
        // cannot overwrite this one; the fragment calls this on visibility changes and error
        // retries.
        view.showProgress();
        releaseSubscription(subscription);
        // One call asks for finance tab data, main index and db analysis together. Results are
        // observed on the main thread because every callback touches views.
        subscription = HttpApiFactory.getYwaSinaProxyApi()
                .getF10Result(new F10Param.Builder(symbol).withFinanceTabData().withMainIndex().withDbAnalysis().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<F10Result>() {
                    @Override
                    public void onNext(F10Result result) {
                        // A null result, a null proBalsheet, or one that reports isEmpty shows the
                        // empty page. Otherwise each section decides its own visibility, and the
                        // page switches to content after all three are bound.
                        if (result != null && result.proBalsheet != null && !result.proBalsheet.isEmpty()) {
                            bindProinc(result.proBalsheet, result.proindicData);
                            bindProbal(result.proBalsheet, result.proindicData, result.dbAnalysis);
                            bindProcf(result.proBalsheet, result.proindicData);
                            view.showContent();
                        } else {
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base handler runs first, then the page switches to its error state,
                        // where a tap calls loadFinance again.
                        super.onError(e);
                        view.showError();
                    }
                });
    }
}
