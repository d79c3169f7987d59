/*
 * Callbacks the presenter drives: progress first, then the empty state, the error state or the
 * list of reports for the selected period.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.debt;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.Probal;

import java.util.ArrayList;

/**
 * desc   : 资产负债表
 */
public interface DebtDetailView extends BaseView {
    void showEmpty();

    void showError();

    void showProgress();

    void showData(ArrayList<Probal.Data> datas);
}
