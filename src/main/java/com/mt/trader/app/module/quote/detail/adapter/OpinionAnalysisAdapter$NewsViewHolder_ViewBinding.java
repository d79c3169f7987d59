/*
 * Wires the sentiment row's pie chart, description text and two image views into the holder from
 * the inflated row. Each lookup fails fast if its id is absent or the view has another class.
 * ButterKnife.bind in the holder's constructor resolves to this binding, and the holder reads
 * pieChart right after that call, so these assignments must be complete first. unbind drops all
 * four references and refuses a second call.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.velretro.trade.R;

public class OpinionAnalysisAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private OpinionAnalysisAdapter.NewsViewHolder target;

  @UiThread
  public OpinionAnalysisAdapter$NewsViewHolder_ViewBinding(
      OpinionAnalysisAdapter.NewsViewHolder target, View source) {
    this.target = target;

    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.descView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_news_desc, "field 'descView'", TextView.class);
    target.pieChartReference = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_pie_chart_reference_value, "field 'pieChartReference'", ImageView.class);
    target.noDataShow = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_no_data_show, "field 'noDataShow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpinionAnalysisAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieChart = null;
    target.descView = null;
    target.pieChartReference = null;
    target.noDataShow = null;
  }
}
