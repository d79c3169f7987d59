/*
 * Renders a sectioned list of financial indicators in which each item row can expand. An expanded
 * row shows recent report values as a bar chart, a year-on-year line chart and a strip of value
 * cells. Expanded state lives in expandedPositions, indexed by data position, and a click on a
 * row's value either collapses it at once or asks the ExpandListener to expand it. convert() and
 * onBindViewHolder() both call bindBarChart() once reports are present, so the charts are redrawn
 * whenever a row is rebound. setStock() and setExpandListener() must be called before rows are
 * clicked, because the click handlers use both.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorneza.data.Stock;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.mt.trader.app.R;
import com.mt.trader.app.util.ChartHelper;
import com.mt.trader.app.util.NumberFormatter;
import com.mt.trader.app.util.StockColors;
import com.mt.trader.app.module.quote.detail.hs.financial.FinancialSection;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.quote.HsFinancialReportResult;

import java.util.ArrayList;
import java.util.List;

public class HsFinancialAdapter extends BaseSectionQuickAdapter<FinancialSection, BaseViewHolder> {
    /**
     * Holds the data positions of expanded rows, matched with contains(), so their order does not
     * matter.
     */
    List<Integer> expandedPositions = new ArrayList<>();
    private Stock stock;
    private ExpandListener listener;

    public HsFinancialAdapter(int layoutResId, int sectionHeadResId, List<FinancialSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FinancialSection item) {
        // The value text is formatted with the item's own precision.
        helper.setText(com.mt.trade.ib.R.id.tv_name, item.info.title);
        helper.setText(R.id.tv_expand,
                NumberFormatter.formatWithPrecision(item.info.value, item.info.precision));
        View barLayout = helper.getView(R.id.ll_financial_bar_container);
        View barTable = helper.getView(R.id.vs_bar_table);
        TextView expandView = helper.getView(R.id.tv_expand);
        Context context = helper.itemView.getContext();
        Drawable up = context.getResources().getDrawable(R.drawable.ic_quote_arrow_up);
        Drawable down = context.getResources().getDrawable(R.drawable.ic_quote_arrow_down);
        Drawable finalDrawable = null;
        // Whether reports are loaded decides the arrow and the bar container. No reports gives the
        // down arrow and hides the container; reports give the up arrow and show it. The null
        // checks on barLayout and barTable cover rows where those views are not in the hierarchy.
        if (item.reports == null && barLayout != null) {
            finalDrawable = down;
            barLayout.setVisibility(View.GONE);
        }
        if (item.reports != null && barLayout != null) {
            finalDrawable = up;
            barLayout.setVisibility(View.VISIBLE);
        }
        // vs_bar_table is found only while the stub is not yet inflated, so this branch draws the
        // chart on the first bind that has reports.
        if (item.reports != null && barTable != null) {
            finalDrawable = up;
            bindBarChart(helper.itemView, item);
        }
        // The drawable needs bounds because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, uses the bounds as given.
        if (finalDrawable != null) {
            finalDrawable.setBounds(0, 0, finalDrawable.getIntrinsicWidth(), finalDrawable.getIntrinsicHeight());
            expandView.setCompoundDrawables(null, null, finalDrawable, null);
        }
        expandView.setOnClickListener(v -> toggleExpand(item, v));
    }

    @SensorsDataInstrumented
    private void toggleExpand(FinancialSection item, View v) {
        // The position is looked up from the item on each click, so it stays right if rows have
        // shifted since binding.
        int position = this.getData().indexOf(item);
        if (isExpanded(position)) {
            // Collapsing is done here, while expanding is left to the listener, which receives the
            // data position.
            setExpanded(position, false);
        } else {
            this.listener.onExpand(position);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, FinancialSection item) {
        helper.setText(com.mt.trade.ib.R.id.tv_title, item.header);
        final Context context = helper.itemView.getContext();
        final String url;
        if (item.info == null) {
            url = null;
        } else {
            url = item.info.source;
        }
        // Tapping a header opens the finance detail page for the current stock and the section's
        // title.
        helper.itemView.setOnClickListener(v -> openDetail(context, item, v));
    }

    @SensorsDataInstrumented
    private void openDetail(Context context, FinancialSection item, View v) {
        context.startActivity(new Intent(WebViewActivityUtil.financeDetailIntent(context, stock, item.title)));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns 0 when the string is null or not a number, since both exceptions are caught; "3.5"
     * gives 3.5.
     */
    public Float parseFloat(String s) {
        float v = 0;
        try {
            v = Float.valueOf(s);
        } catch (Exception e) {

        }
        return v;
    }

    public boolean isExpanded(int position) {
        return expandedPositions.contains(position);
    }

    public void setExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * position is an Integer, so remove() drops the matching value rather than the element at that
     * index. Collapsing also clears the section's reports and puts it back through setData, so the
     * row rebinds without a chart.
     */
    public void setExpanded(Integer position, boolean expanded) {
        if (expanded) {
            expandedPositions.add(position);
        } else {
            expandedPositions.remove(position);
            FinancialSection section = getData().get(position);
            section.reports = null;
            setData(position, section);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int positions) {
        // super binds the row through convert() or convertHead(). The chart is then drawn again
        // for rows marked expanded, because their views may have been recycled.
        super.onBindViewHolder(helper, positions);
        List<FinancialSection> data = getData();
        if (expandedPositions.contains(positions) && data != null && data.get(positions) != null) {
            bindBarChart(helper.itemView, data.get(positions));
        }
    }

    private void bindBarChart(View view, FinancialSection item) {
        if (item.reports == null) {
            return;
        }
        // Inflating the stub replaces it in the hierarchy, so on later binds findViewById returns
        // null and the stub is not inflated twice.
        final ViewStub vs = view.findViewById(R.id.vs_bar_table);
        if (vs != null) {
            vs.inflate();
        }
        final View barLayout = view.findViewById(R.id.ll_financial_bar_container);
        if (item.reports == null) {
            barLayout.setVisibility(View.GONE);
            return;
        } else {
            barLayout.setVisibility(View.VISIBLE);
        }
        final BarChart barChart = view.findViewById(R.id.bar_chart);
        final LineChart lineChart = view.findViewById(com.velretro.trade.R.id.line_chart);
        final LinearLayout financialLayout = view.findViewById(R.id.ll_hs_financial);
        TextView finacialTv = view.findViewById(R.id.tv_hs_financial_more);
        finacialTv.setOnClickListener(v -> openReport(finacialTv, item, v));
        final List<HsFinancialReportResult.HsFinancialReports.ReportDataBean> data = item.reports;
        final List<Float> floatList = new ArrayList<>();
        final List<Float> floatLineList = new ArrayList<>();
        final List<String> dataStrList = new ArrayList<>();
        //移除上次添加的报告视图，保留第一个子视图
        int absViewCount = financialLayout.getChildCount();
        financialLayout.removeViews(1, absViewCount - 1);
        // Reports are walked from last to first, so cells, bars, line points and labels all come
        // out in reverse list order, with one shared entry per report.
        for (int i = data.size() - 1; i >= 0; i--) {
            final HsFinancialReportResult.HsFinancialReports.ReportDataBean dataItem = data.get(i);
            final String dataStr = dataItem.description;
            final String valueStr = dataItem.value;
            final View reportView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_hs_financial_report_v, null, false);
            final TextView valueTv = reportView.findViewById(R.id.tv_value_1);
            final TextView diffTv = reportView.findViewById(R.id.tv_value_2);
            valueTv.setText(NumberFormatter.formatAmount(parseFloat(valueStr)));
            diffTv.setText(NumberFormatter.formatPercent(dataItem.tongbi));
            try {
                // A non-numeric tongbi throws from Double.valueOf, and the cell keeps its existing
                // text color.
                diffTv.setTextColor(StockColors.getUpDownBoxColor(mContext, Double.valueOf(dataItem.tongbi)));
            } catch (Exception e) {

            }
            financialLayout.addView(reportView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            floatList.add(parseFloat(valueStr));
            floatLineList.add(parseFloat(dataItem.tongbi));
            String tempData;
            // Labels drop the first two characters of the description, so "ABCDEF" becomes "CDEF";
            // a description of two characters or fewer becomes "--".
            if (!TextUtils.isEmpty(dataStr) && dataStr.length() > 2) {
                tempData = dataStr.substring(2);
            } else {
                tempData = "--";
            }
            // The first label added gets a leading ".   " and the last gets a trailing "   .";
            // with a single report only the prefix is added, because the branches are exclusive.
            if (i == data.size() - 1) {
                tempData = ".   " + tempData;
            } else if (i == 0) {
                tempData = tempData + "   .";
            }
            dataStrList.add(tempData);
        }
        ChartHelper.disableChartAxes(barChart);
        ChartHelper.disableChartAxes(lineChart);
        Resources resources = view.getResources();
        int blue = resources.getColor(R.color.common_blue);
        int gay = resources.getColor(R.color.common_blue);
        int line = resources.getColor(R.color.common_label_15);
        barChart.setDrawRound(true);
        barChart.setRoundRadius(com.github.mikephil.charting.utils.Utils.convertDpToPixel(2.0F));
        barChart.setExtraBottomOffset(4);
        lineChart.setExtraBottomOffset(4);
        YAxis axisLeft = barChart.getAxisLeft();
        // The bar chart's left axis is drawn inverted, with a 0.5 wide zero line in the divider
        // color.
        axisLeft.setInverted(true);
        axisLeft.setZeroLineColor(resources.getColor(R.color.common_divide));
        axisLeft.setZeroLineWidth(0.5f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setShowXLabels(true);
        xAxis.setDrawLabels(true);
        // Forcing the label count to the number of reports gives one label per report. The
        // formatter casts each x value to int and uses it as an index into dataStrList.
        xAxis.setLabelCount(dataStrList.size(), true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(resources.getColor(R.color.common_text_2));
        xAxis.setTextSize(11);
        xAxis.setValueFormatter((value, axis) -> dataStrList.get((int) value));

        // Bars take the report values and the line takes the year-on-year values, both in the
        // order collected above.
        final BarData barData = ChartHelper.createBarData(barChart, floatList, null, blue, gay);
        barData.setHighlightEnabled(false);
        barData.setDrawValues(false);
        final LineData lineData = ChartHelper.createLineData(floatLineList, "", line);
        lineData.setHighlightEnabled(false);

        barChart.setData(barData);
        lineChart.setData(lineData);

        barChart.invalidate();
        lineChart.invalidate();
    }

    @SensorsDataInstrumented
    private void openReport(TextView financialTv, FinancialSection item, View v) {
        // Opens the course page for this stock and section, using the stock passed to setStock().
        v.getContext().startActivity(WebViewActivityUtil.financeCourseIntent(financialTv.getContext(), stock, item));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the host to expand a row, given its data position.
     */
    public interface ExpandListener {
        void onExpand(int position);
    }
}
