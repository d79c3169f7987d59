/*
 * Screen contract the profit presenter drives: one call renders a profit list, and the others
 * switch among empty, error and content states.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.profit;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.Proinc;

import java.util.List;

public interface ProfitView extends BaseView {

    /**
     * 显示利润数据
     */
    void showProincData(List<Proinc.ProincData> proincList);

    /**
     * 显示无数据页面
     */
    void showEmpty();

    /**
     * 显示网络问题错误页面
     */
    void showError();

    /**
     * 显示内容
     */
    void showContent();
}
