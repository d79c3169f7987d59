package com.mt.trader.app.module.quote.detail.funddetail;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.FundDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund-flow page: today's main inflow and outflow, today's net inflow per order size, and the
 * last five days.
 */
public interface FundDetailView extends BaseView {

    void showTodayInfo(FundDetailInfo info);

    void showDailyValues(ArrayList<Double> values);

    void showFiveDayInfos(List<FundDetailInfo> infos);

    void showError();
}
