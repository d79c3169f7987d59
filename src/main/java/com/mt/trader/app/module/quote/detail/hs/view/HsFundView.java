/*
 * Contract for showing capital flow: implementers switch to the error or loading state, or receive
 * the list of fund entries.
 */
package com.mt.trader.app.module.quote.detail.hs.view;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.quote.HsFundResult;

import java.util.List;

/**
 * 资金流向展示
 */

public interface HsFundView extends BaseView{

    void showError();

    void showLoading();

    void showFundInfo(List<HsFundResult.HsFundInfo> fundInfo);

}
