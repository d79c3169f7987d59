/*
 * View contract for a capital-flow screen: a presenter pushes each result here through its own
 * call, one each for the day's flow, the five-day figures, the capital analysis list and chip
 * information.
 */
package com.mt.trader.app.module.quote.detail.hkus.view;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.quote.CapitalAnalysisAll;
import com.sina.ggt.httpprovider.data.quote.DayCapitalFlow;
import com.sina.ggt.httpprovider.data.quote.FiveDayCapital;
import com.sina.ggt.httpprovider.data.quote.StockChipInfo;

import java.util.List;

public interface CapitalFlowView extends BaseView {
    void showDayCapitalFlow(DayCapitalFlow dayCapitalFlow);
    void showFiveDayCapital(List<FiveDayCapital> list);
    void showCapitalAnalysis(List<CapitalAnalysisAll> capitalAnalysisEntity);
    void showChipInfo(StockChipInfo info);
}
