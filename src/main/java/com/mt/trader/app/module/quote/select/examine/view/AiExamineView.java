/*
 * Contract the presenter drives. The view supplies the recycler view and the empty and error views
 * the adapter shows. It receives the end of loading, the today and total count texts, and the
 * stock to show by default.
 */
package com.mt.trader.app.module.quote.select.examine.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.quote.select.AIExamineInfo;

public interface AiExamineView extends BaseView {

    void showTodayAndTotal(String today, String total);

    void hideLoading();

    RecyclerView getRecyclerView();

    void showDefaultStock(AIExamineInfo.StarStock data);

    View getErrorView();

    View getEmptyView();
}
