/*
 * Shows the capital flow of one quotation as a pie of main inflow against outflow, a bar chart of
 * four net fund sizes and a five-day bar chart of net main inflow with dates. onViewCreated binds
 * the views and styles the charts. It then reads the quotation, which fixes unitDivisor and the
 * unit labels and, if the tab is visible, asks the presenter for data; setUserVisibleHint repeats
 * that request whenever the tab becomes visible. The presenter answers through showFundInfo, which
 * keeps a copy of the list and redraws all three charts from it, taking the last element as the
 * current day. onThemeUpdate restyles the charts and redraws from that copy.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.mt.trader.app.R;
import com.mt.trader.app.util.ChartStyleUtil;
import com.mt.trader.app.util.ColorHelper;
import com.mt.trader.app.module.quote.detail.funddetail.FundBarChartRenderer;
import com.mt.trader.app.module.quote.detail.funddetail.FundPieValueFormatter;
import com.mt.trader.app.module.quote.detail.hs.view.HsFundView;
import com.mt.trader.app.module.quote.detail.hs.presenter.FundPresenter;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.httpprovider.data.quote.HsFundResult;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 沪深-资金 tab
 */
public class HsFundFragment extends NBLazyFragment<FundPresenter> implements HsFundView, ProgressContent.OnProgressItemClickListener {

    @BindView(R.id.root)
    FixedNestedScrollView root;
    @BindView(com.velretro.trade.R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.bar_chart)
    BarChart barChart;

    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(R.id.tv_main_input)
    TextView mainInputText;
    @BindView(R.id.tv_main_output)
    TextView mainOutputText;
    @BindView(R.id.tv_main_input_pure)
    TextView mainPureInputText;
    @BindView(R.id.tv_five_days_input_pure)
    TextView fiveDaysPureInputText;

    @BindView(R.id.tv_today_fund_label)
    TextView tvTodayFundLabel;
    @BindView(R.id.tv_five_day_fund_label)
    TextView tvFiveDayFundLabel;

    @BindView(R.id.bar_chart_five_days)
    BarChart fiveDaysBarChart;
    /**
     * Holds one date TextView per five-day bar, looked up by bar index, so it needs at least as
     * many children as the fund list has entries.
     */
    @BindView(R.id.ll_date_container)
    LinearLayout dateContainer;


    /**
     * Set in onViewCreated and released in onDestroyView, after which the bound views must not be
     * used.
     */
    private Unbinder unbinder;

    /**
     * Rounds to two decimals first, so a tiny inflow such as 0.004 rounds to 0.0 and gets the
     * neutral color, matching its two-decimal text, while 0.02 is red. Zero and negative values
     * are also neutral.
     */
    private int getInflowColor(double mainInput) {
        // 保留两位小数后再判断
        if (DecimalMath.roundToDouble(mainInput, 2) > 0.00) {

            return getThemeColor(R.color.common_quote_red);
        }else {
            return getThemeColor(R.color.fd_module_price_black);
        }
    }

    /**
     * Same rounding rule as getInflowColor, with green for a rounded value above zero.
     */
    private int getOutflowColor(double mainOutput) {
        if (DecimalMath.roundToDouble(mainOutput, 2) > 0.00) {
            return getThemeColor(R.color.common_quote_green);
        }else {
            return getThemeColor(R.color.fd_module_price_black);
        }
    }

    /**
     * Unlike the two methods above, there is no rounding here: the sign alone decides, so 0.001 is
     * red and -0.001 green, and only exact zero is neutral.
     */
    private int getNetColor(double netNum) {
        if (netNum > 0) {
            return getThemeColor(R.color.common_quote_red);
        } else if (netNum < 0) {
            return getThemeColor(R.color.common_quote_green);
        } else {
            return getThemeColor(R.color.fd_module_price_black);
        }
    }

    /**
     * Each instance keeps its own divisor, set by its own restoreQuotation. For an index it is
     * 100000000, so 250000000 shows as 2.5. For a
     * stock it is 10000, so the same amount shows as 25000.
     */
    private int unitDivisor = 10000;
    // quotation resolved from arguments
    private Quotation quotation;
    /**
     * Copy of the last list passed to showFundInfo, kept so onThemeUpdate can redraw. It is null
     * before the first answer or after a null one.
     */
    ArrayList<HsFundResult.HsFundInfo> fundList;
    /**
     * Assigned at the start of initViews. setupPieChart, restoreQuotation and the update methods
     * read it, so they must run after that.
     */
    private Resources resources;

    /**
     * The custom renderer is installed once per chart here; only styleBarChart is re-run on theme
     * changes.
     */
    private void setupBarChart(BarChart barChart) {
        barChart.setRenderer(new FundBarChartRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler()));
        styleBarChart(barChart);
    }

    /**
     * 设置饼状图控件属性
     */
    private void setupPieChart() {
        // Also runs on every theme change, which resets the center text and its size and color to
        // the defaults that updatePieChart may have replaced.
        int textColor = resources.getColor(R.color.common_text_dark);
        String centerText = resources.getString(R.string.fund_text_main_fund);
        String noDataText = getString(R.string.capital_empty);
        pieChart.setUsePercentValues(true);//以百分比形式显示
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(60);
        pieChart.setTransparentCircleRadius(60);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(centerText);
        pieChart.setCenterTextSize(14f);
        pieChart.setCenterTextColor(textColor);
        pieChart.getDescription().setEnabled(false); //禁止显示description
        pieChart.setRotationEnabled(false);//禁止旋转
        pieChart.setHighlightPerTapEnabled(false);//禁止板块突出
        pieChart.getLegend().setEnabled(false);  //禁止显示legend
        pieChart.setNoDataText(noDataText);
        pieChart.setNoDataTextColor(textColor);
        pieChart.setTouchEnabled(false);//禁止触摸
    }

    private void initViews() {
        progressContent.setProgressItemClickListener(this);  //监听加载失败时的点击
        // Must come before setupPieChart, which reads resources.
        resources = getResources();
        setupPieChart();
        setupBarChart(barChart);
        setupBarChart(fiveDaysBarChart); //设置五日资金流向控件

    }

    private void styleBarChart(BarChart barChart) {
        // Only the today chart gets this background; the five-day chart keeps its own.
        if (barChart.getId() == R.id.bar_chart) {
            barChart.setBackgroundColor(getThemeColor(R.color.common_content_divide_light));
        }
        barChart.setDrawBarShadow(false);//不绘制柱图的背景阴影
        barChart.getDescription().setEnabled(false);//禁用DescLabel标识
        barChart.setPinchZoom(false);  //是否支持两指放大
        barChart.setDrawGridBackground(false);//禁止图表背景网
        barChart.setTouchEnabled(false);//禁止触摸事件
        barChart.setDrawValueAboveBar(true);
        barChart.getXAxis().setEnabled(false); //禁用X轴
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawLabels(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(false);
        // With the left axis inverted, MPAndroidChart puts low values at the top of the chart and
        // high values at the bottom.
        axisLeft.setInverted(true);
        axisLeft.setZeroLineColor(getThemeColor(R.color.ggt_news_sentiment_well_gray));
        axisLeft.setZeroLineWidth(0.7f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
    }

    /**
     * Reads the quotation from the arguments on first creation and from the saved state after
     * recreation, where onSaveInstanceState stored it under the same key. On first creation the
     * arguments must be present. The method needs resources and the bound label views, so it runs
     * after initViews.
     */
    private void restoreQuotation(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            this.quotation = getArguments().getParcelable("KEY_QUOTATION");
        } else {
            this.quotation = savedInstanceState.getParcelable("KEY_QUOTATION");
        }

        if (this.quotation != null) {
            // Index quotes use 100000000 and all others 10000. Every amount the update methods
            // show is divided by this value, so it must be set before data arrives.
            unitDivisor = QuoteFormatter.resolveQuotationType(this.quotation.getMarketCode()) == QuotationType.INDEX ? 100000000 : 10000;

            String quoInfo;
            if (QuoteFormatter.resolveQuotationType(this.quotation.getMarketCode()) == QuotationType.INDEX) {
                quoInfo = resources.getString(R.string.unit_index);
            } else {
                quoInfo = resources.getString(R.string.unit_individual);
            }

            tvTodayFundLabel.setText(String.format(getString(R.string.fund_text_today_label), quoInfo));
            tvFiveDayFundLabel.setText(String.format(getString(R.string.fund_text_five_day_label), quoInfo));
        }

        // A hidden tab makes no request here; setUserVisibleHint sends it once the tab is shown.
        if (this.quotation != null && getUserVisibleHint()) {
            this.presenter.refreshFund(quotation.getMarketCode());
        }
    }

    @Override
    public void onEmptyClick() {
        //empty click do not work.
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fund_detail;
    }

    @Override
    public FundPresenter createPresenter() {
        return new FundPresenter(this);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Views must be bound before initViews touches them.
        this.unbinder = ButterKnife.bind(this, contentView);
        initViews();
        restoreQuotation(savedInstanceState);
    }

    /**
     * 显示资金流向，同时更新饼图与柱状图
     *
     * @param fundList 资金流向数据
     */
    @Override
    public void showFundInfo(List<HsFundResult.HsFundInfo> fundList) {
        // Keeps a copy, not the caller's list. A null list stores null and, like an empty one,
        // shows the empty state without touching the charts.
        this.fundList = fundList == null ? null : new ArrayList<HsFundResult.HsFundInfo>(fundList);
        if (fundList == null || fundList.isEmpty()) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
            updatePieChart(fundList);
            updateMainFlowBarChart(fundList);
            updateFiveDaysChart(fundList);
        }
    }

    /**
     * 展示当日资金流向柱状图，逐笔流入流出
     *
     * @param fundList 资金流向数据
     */
    public void updateMainFlowBarChart(List<HsFundResult.HsFundInfo> fundList) {
        // Uses only the last element, the same one the pie chart reads.
        HsFundResult.HsFundInfo fundInfo = fundList.get(fundList.size() - 1);

        List<BarEntry> barEntryList = new ArrayList<>();
        List<Integer> barColorList = new ArrayList<>();
        // The order of values must match the fund_flow label array. The loop runs over the labels,
        // so more than four labels would read past this array.
        float[] values = new float[]{(float) (fundInfo.NetMaxFund / unitDivisor), (float) (fundInfo.NetBigFund / unitDivisor),
                (float) (fundInfo.NetMidFund / unitDivisor), (float) (fundInfo.NetMinFund / unitDivisor)};
        String[] labels = resources.getStringArray(R.array.fund_flow);

        for (int i = 0; i < labels.length; i++) {
            // X starts at 1, so the four bars sit at 1 to 4. Each bar's color, chosen by
            // ColorHelper from its value, is reused for its value text.
            BarEntry barEntry = new BarEntry(i + 1, values[i], labels[i]);
            barEntry.setColor(ColorHelper.getChangeColor(this, values[i]));
            barColorList.add(barEntry.getColor());
            barEntryList.add(barEntry);
        }

        BarDataSet barDataSet = new BarDataSet(barEntryList, "Values");
        barDataSet.setValueTextColors(barColorList);
        barDataSet.setDrawValues(true);

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(11f);
        barData.setBarWidth(0.5f);
        applyBarValueFormatter(barData);

        // Bounds fixed for earlier data are cleared first. Then all-negative data pins the axis to
        // [min, 0] and all-positive data to [0, max], so the zero line sits at the chart edge;
        // mixed signs keep the automatic range. Example: values -3, -1, -2 and -0.5 give yMax
        // -0.5, so the axis runs from -3 to 0.
        barChart.getAxisLeft().resetAxisMinimum();
        barChart.getAxisLeft().resetAxisMaximum();
        barChart.setData(barData);
        if (barData.getYMax() < 0) {
            barChart.getAxisLeft().setAxisMinimum(barData.getYMin());
            barChart.getAxisLeft().setAxisMaximum(0F);
        }
        if (barData.getYMin() > 0) {
            barChart.getAxisLeft().setAxisMinimum(0F);
            barChart.getAxisLeft().setAxisMaximum(barData.getYMax());
        }
        barChart.invalidate();

    }

    /**
     * A slice is kept only if it is nonzero, the sum is positive and its share is at least 0.0005.
     * Example: in 1000 and out 0.4 give 0.4 / 1000.4 ≈ 0.0004, so the outflow slice is dropped and
     * the inflow slice alone remains.
     */
    private boolean isSignificant(double sum, double value) {
        //占比小于0.0005时过滤
        return value != 0 && sum > 0 && (value / sum) >= 0.0005;
    }
    /**
     * 更新显示资金流向图，今日流入流出占比
     *
     * @param fundList 资金流向数据
     */
    public void updatePieChart(List<HsFundResult.HsFundInfo> fundList) {
        HsFundResult.HsFundInfo fundInfo = fundList.get(fundList.size() - 1);

        double mainInputValue = fundInfo.MainIn / unitDivisor;
        double mainOutputValue = fundInfo.MainOut / unitDivisor;
        double netInput = fundInfo.NetMainIn / unitDivisor;
        ArrayList<PieEntry> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        PieEntry pieEntryIn = new PieEntry((float) mainInputValue);
        PieEntry pieEntryOut = new PieEntry((float) mainOutputValue);

        // colors is filled in step with values, inflow first, so each slice gets its color by
        // index.
        if (isSignificant(mainInputValue + mainOutputValue, pieEntryIn.getValue())) {
            values.add(pieEntryIn);
            colors.add(getThemeColor(R.color.common_quote_red));
        }

        if (isSignificant(mainInputValue + mainOutputValue, pieEntryOut.getValue())) {
            values.add(pieEntryOut);
            colors.add(getThemeColor(R.color.common_quote_green));
        }

        // A single kept slice fills the whole ring, so the center shows 100%. Otherwise the
        // default center text from setupPieChart is restored.
        if (values.size() == 1) {
            pieChart.setCenterText("100%");
            pieChart.setDrawCenterText(true);
            pieChart.setCenterTextColor(getThemeColor(R.color.ggt_news_sentiment_well_gray_text));
            pieChart.setCenterTextSize(14f);
        } else {
            pieChart.setCenterText(resources.getString(R.string.fund_text_main_fund));
            pieChart.setCenterTextColor(resources.getColor(R.color.common_text_dark));
        }

        // This runs after the center-text check. With both values zero, values is still empty at
        // that check, so the default center text shows, and only then does a gray placeholder
        // slice of 1 fill the ring.
        if (mainInputValue == 0 && mainOutputValue == 0) {
            values.add(new PieEntry(1f));
            colors.add(getThemeColor(R.color.ggt_news_sentiment_well_gray));
        }

        PieDataSet dataSet = new PieDataSet(values, "");
        ChartStyleUtil.setupPieDataSet(dataSet, colors, resources.getColor(R.color.common_pie_chart_label));

        dataSet.setValueFormatter(new FundPieValueFormatter());

        PieData pieData = new PieData(dataSet);
        pieChart.setData(pieData);
        // Clears any highlight left from earlier data.
        pieChart.highlightValues(null); //取消所有饼图高亮显示

        pieChart.invalidate();

        // 主力流入、流出
        mainInputText.setText(DecimalMath.toFixedString(mainInputValue, 2));
        // The text shows two decimals and these colors round the same way; the net value below is
        // colored by its sign alone.
        mainInputText.setTextColor(getInflowColor(mainInputValue));
        mainOutputText.setText(DecimalMath.toFixedString(mainOutputValue, 2));
        mainOutputText.setTextColor(getOutflowColor(mainOutputValue));

        // 主力净流入
        mainPureInputText.setText(DecimalMath.toFixedString(netInput, 2));
        mainPureInputText.setTextColor(getNetColor(netInput));
    }

    @Override
    public void showLoading() {
        progressContent.showProgress();
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onErrorClick() {
        // Retries with the market code of the quotation read in restoreQuotation.
        this.presenter.refreshFund(quotation.getMarketCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that restoreQuotation reads when savedInstanceState is not null.
        outState.putParcelable("KEY_QUOTATION", quotation);
    }

    @Override
    public void onThemeUpdate(SkinTheme skinTheme) {
        // Restyles without reinstalling the renderers, then redraws from the saved copy; an empty
        // copy shows the empty state again.
        super.onThemeUpdate(skinTheme);
        setupPieChart();
        styleBarChart(barChart);
        styleBarChart(fiveDaysBarChart);
        if (fundList != null) {
            showFundInfo(fundList);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() must exist so the charts can be drawn. When the tab is already visible at view
        // creation, restoreQuotation sends the request instead.
        if (isVisibleToUser && this.getView() != null && quotation != null) {
            this.presenter.refreshFund(quotation.getMarketCode());
        }
    }

    /**
     * 展示五日主力资金净流入柱状图
     *
     * @param fundList 资金流向数据
     */
    public void updateFiveDaysChart(List<HsFundResult.HsFundInfo> fundList) {

        ArrayList<BarEntry> barEntryList = new ArrayList<>();
        List<Integer> barColorList = new ArrayList<>();
        double netAmount = 0D;
        // Walks the list from last to first, so x = size - i - 1 puts the last element at x 0:
        // with five entries, i 4 is bar 0 and i 0 is bar 4. The same index picks the date
        // TextView.
        for (int i = fundList.size() - 1; i >= 0; i--) {
            double value = (double) (fundList.get(i).NetMainIn / unitDivisor);
            // netAmount sums the unrounded values while each bar holds its value rounded to two
            // decimals, so the total text can differ from the sum of the bar labels.
            netAmount += value ;
            BarEntry barEntry = new BarEntry(fundList.size() - i - 1, (float) DecimalMath.roundToDouble(value, 2));
            barEntryList.add(barEntry);
            barEntry.setColor(ColorHelper.getChangeColor(this, barEntry.getY()));
            barColorList.add(barEntry.getColor());
            TextView textView = (TextView) dateContainer.getChildAt(fundList.size() - i - 1);
            // A date is shown only under a bar whose rounded value is not 0. Trad must be in a
            // format DateTime.parse accepts.
            textView.setText(barEntry.getY() != 0 ? DateTime.parse(fundList.get(i).Trad).toString("MM月dd日") : "");
        }

        BarDataSet barDataSet = new BarDataSet(barEntryList, "Values");
        barDataSet.setValueTextColors(barColorList);
        barDataSet.setDrawValues(true);
        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(11f);
        barData.setBarWidth(0.7f);
        applyBarValueFormatter(barData);
        // Same axis rule as the today chart: bounds are cleared, then pinned to [min, 0] or [0,
        // max] when all bars share a sign.
        fiveDaysBarChart.getAxisLeft().resetAxisMinimum();
        fiveDaysBarChart.getAxisLeft().resetAxisMaximum();
        fiveDaysBarChart.setData(barData);
        if (barData.getYMax() < 0) {
            fiveDaysBarChart.getAxisLeft().setAxisMinimum(barData.getYMin());
            fiveDaysBarChart.getAxisLeft().setAxisMaximum(0F);
        }
        if (barData.getYMin() > 0) {
            fiveDaysBarChart.getAxisLeft().setAxisMinimum(0F);
            fiveDaysBarChart.getAxisLeft().setAxisMaximum(barData.getYMax());
        }
        fiveDaysPureInputText.setText(DecimalMath.toFixedString(netAmount, 2));
        fiveDaysPureInputText.setTextColor(getNetColor(netAmount));
        fiveDaysBarChart.invalidate();
    }
    /**
     * Labels each bar with its entry's y value to two decimals and ignores the value argument;
     * both bar charts use it.
     */
    private void applyBarValueFormatter(BarData data) {
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                return DecimalMath.toFixedString(entry.getY(), 2);
            }
        });
    }
}
