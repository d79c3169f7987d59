/*
 * Binds the views of an HsFundFragment layout into that fragment's fields, and clears them again.
 * The constructor looks up each required view under source by id, casting it to the field's type.
 * unbind then nulls the same twelve fields and drops its reference to the target, so the binding
 * can be released only once.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.velretro.trade.R;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.ProgressContent;

public class HsFundFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is non-null from construction until unbind, and
   * unbind uses null here to detect a repeated call.
   */
  private HsFundFragment target;

  /**
   * Must run after source has been inflated. Any id missing from that hierarchy makes the lookup
   * throw at once, naming the field in the message, rather than leaving a null field behind.
   */
  @UiThread
  public HsFundFragment_ViewBinding(HsFundFragment target, View source) {
    this.target = target;

    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
    // From here on the ids come from the app's own R class, while the three lookups above use the
    // imported R.
    target.fiveDaysBarChart = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.bar_chart_five_days, "field 'fiveDaysBarChart'", BarChart.class);
    target.mainInputText = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_main_input, "field 'mainInputText'", TextView.class);
    target.mainOutputText = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_main_output, "field 'mainOutputText'", TextView.class);
    target.mainPureInputText = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_main_input_pure, "field 'mainPureInputText'", TextView.class);
    target.fiveDaysPureInputText = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_five_days_input_pure, "field 'fiveDaysPureInputText'", TextView.class);
    target.dateContainer = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_date_container, "field 'dateContainer'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.root, "field 'root'", FixedNestedScrollView.class);
    target.tvTodayFundLabel = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_today_fund_label, "field 'tvTodayFundLabel'", TextView.class);
    target.tvFiveDayFundLabel = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_five_day_fund_label, "field 'tvFiveDayFundLabel'", TextView.class);
  }

  /**
   * Releases the view references so the fragment no longer holds views after they are gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    HsFundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second call reaches the null check
    // and throws IllegalStateException.
    this.target = null;

    target.progressContent = null;
    target.pieChart = null;
    target.barChart = null;
    target.fiveDaysBarChart = null;
    target.mainInputText = null;
    target.mainOutputText = null;
    target.mainPureInputText = null;
    target.fiveDaysPureInputText = null;
    target.dateContainer = null;
    target.root = null;
    target.tvTodayFundLabel = null;
    target.tvFiveDayFundLabel = null;
  }
}
