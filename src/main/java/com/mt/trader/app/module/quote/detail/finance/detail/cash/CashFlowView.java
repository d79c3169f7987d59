/*
 * Callbacks CashFlowPresenter uses to drive the cash-flow screen: data and dates that fill the two
 * lists, plus the progress, content, empty and error states.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.cash;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.Procf;

import java.util.List;

public interface CashFlowView extends BaseView {

    void showProgress();

    void showContent();

    void showData(List<Procf.Data> datas, boolean isYear);

    void showDates(List<String> dates);

    void showEmpty();

    void showError();
}
