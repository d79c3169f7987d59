/*
 * Connects and disconnects FundDetailFragment's view fields. The constructor looks up each view in
 * the inflated layout by id and assigns it to the fragment, and unbind sets every one back to
 * null. ButterKnife.bind in the fragment creates this object, and the fragment calls unbind from
 * onDestroyView, so the fields are usable only between those two points.
 */
package com.mt.trader.app.module.quote.detail.funddetail;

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

public class FundDetailFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are set; it is null once unbind has run.
     */
    private FundDetailFragment target;

    @UiThread
    public FundDetailFragment_ViewBinding(FundDetailFragment target, View source) {
        // Kept so unbind can reach the same fragment.
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view has another type, and
        // the string names the field in the message.
        target.progressContent = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.progress_content, "field 'progressContent'", ProgressContent.class);
        // This id comes from the imported com.velretro.trade.R. All the others use com.mt.trader.app.R,
        // matching the fragment's annotations.
        target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
        target.barChart = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.bar_chart, "field 'barChart'", BarChart.class);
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

    @Override
    @CallSuper
    public void unbind() {
        FundDetailFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the binding cannot be reused.
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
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
