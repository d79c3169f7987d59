/*
 * Contract that FinancialPresenter drives and FinancialFragment implements: a show and hide pair
 * for each report section, plus four whole-page states for progress, content, empty and error.
 */
package com.mt.trader.app.module.quote.detail.finance;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.Probal;
import com.sina.ggt.httpprovider.data.Procf;
import com.sina.ggt.httpprovider.data.Proinc;

public interface FinancialView extends BaseView {

    void showProinc(Proinc.ProincData proincData);

    void hideProinc();

    void showProbal(Probal.Data probalData);

    void hideProbal();

    void showProcf(Procf.Data procfsData);

    void hideProcf();

    void showEmpty();

    void showError();

    void showContent();

    void showProgress();
}
