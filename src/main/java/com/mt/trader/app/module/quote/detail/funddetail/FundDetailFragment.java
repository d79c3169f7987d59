/*
 * Shows a quotation's capital-flow detail: a pie and figures for today's main inflow and outflow,
 * a bar chart of daily values, and a five-day bar chart of net inflow with a running total. The
 * quotation comes from arguments or saved state, and it also sets the unit divisor and labels.
 * Requests to FundDetailPresenter go out only while the fragment is visible. The presenter calls
 * back showDailyValues, showTodayInfo and showFiveDayInfos, and each keeps its input so
 * onThemeUpdate can redraw all three with new colors. Views are bound in onViewCreated and unbound
 * in onDestroyView.
 */
package com.mt.trader.app.module.quote.detail.funddetail;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mt.trader.app.R;
import com.mt.trader.app.util.ChartHelper;
import com.mt.trader.app.util.ChartStyleUtil;
import com.mt.trader.app.util.ColorHelper;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.sina.ggt.httpprovider.data.FundDetailInfo;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FundDetailFragment extends NBBaseFragment<FundDetailPresenter> implements FundDetailView, ProgressContent.OnProgressItemClickListener {
    /**
     * Divisor for every displayed amount. Each instance keeps the value set by its own
     * loadQuotation.
     */
    private int unitScale = 10000;

    private Quotation quotation;
    private Resources resources;

    /**
     * Rise, fall and neutral colors are read from the theme in initViews and re-read in
     * onThemeUpdate. The today and five-day views use them, while the daily bars take their colors
     * from ColorHelper.
     */
    private int riseColor, fallColor, neutralColor;
    /**
     * Only the first visible-hint request shows the progress view; later refreshes leave current
     * content on screen while loading.
     */
    private boolean firstVisible = true;

    private Unbinder unbinder;

    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(com.velretro.trade.R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.bar_chart)
    BarChart barChart;
    @BindView(R.id.bar_chart_five_days)
    BarChart fiveDaysBarChart;
    @BindView(R.id.tv_main_input)
    TextView mainInputText;
    @BindView(R.id.tv_main_output)
    TextView mainOutputText;
    @BindView(R.id.tv_main_input_pure)
    TextView mainPureInputText;
    @BindView(R.id.tv_five_days_input_pure)
    TextView fiveDaysPureInputText;
    @BindView(R.id.ll_date_container)
    LinearLayout dateContainer;
    @BindView(R.id.root)
    FixedNestedScrollView root;
    @BindView(R.id.tv_today_fund_label)
    TextView tvTodayFundLabel;
    @BindView(R.id.tv_five_day_fund_label)
    TextView tvFiveDayFundLabel;

    /**
     * Holds the last data passed to each show method so onThemeUpdate can redraw it; each stays
     * null until its callback first runs.
     */
    List<FundDetailInfo> fiveDayInfos;
    FundDetailInfo todayInfo;
    ArrayList<Double> netInflowValues;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews and loadQuotation, which both touch bound views.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        loadQuotation(savedInstanceState);
    }

    /**
     * Compares after rounding to two places, so a positive value that rounds to zero takes the
     * neutral color.
     */
    private int getInflowColor(double value) {
        if (DecimalMath.roundToDouble(value, 2) > 0) {
            return getThemeColor(R.color.common_quote_red);
        } else {
            return neutralColor;
        }
    }

    private int getOutflowColor(double value) {
        if (DecimalMath.roundToDouble(value, 2) > 0) {
            return getThemeColor(R.color.common_quote_green);
        } else {
            return neutralColor;
        }
    }

    /**
     * Uses the exact sign with no rounding, unlike the inflow and outflow colors.
     */
    private int getNetColor(double value) {
        if (value > 0) {
            return riseColor;
        } else if (value < 0) {
            return fallColor;
        } else {
            return neutralColor;
        }
    }

    private void initBarChart(BarChart barChart) {
        styleBarChart(barChart);
    }

    private void initPieChart() {
        ChartStyleUtil.setupEmptyPieChart(getContext(), pieChart);
    }


    private void initViews() {
        resources = getResources();
        riseColor = getThemeColor(R.color.common_quote_red);
        fallColor = getThemeColor(R.color.common_quote_green);
        neutralColor = getThemeColor(R.color.fd_module_price_black);
        progressContent.setProgressItemClickListener(this);
        initPieChart();
        initBarChart(barChart);
        initBarChart(fiveDaysBarChart);
    }

    private void styleBarChart(BarChart barChart) {
        ChartHelper.disableChartAxes(barChart);
    }

    /**
     * First creation reads the quotation from the fragment arguments, and re-creation reads it
     * from the state saved by onSaveInstanceState; both use the key "KEY_QUOTATION".
     */
    private void loadQuotation(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            quotation = args.getParcelable("KEY_QUOTATION");
        } else {
            quotation = savedInstanceState.getParcelable("KEY_QUOTATION");
        }
        // 指数单位为亿，个股单位为万
        if (quotation != null) {
            // Index amounts are divided by 100000000 and others by 10000. For example, a raw index
            // amount of 250000000 shows as 2.5, while the same raw stock amount shows as 25000.
            unitScale = QuoteFormatter.resolveQuotationType(quotation.getMarketCode()) == QuotationType.INDEX ? 100000000 : 10000;
            String unit;
            if (QuoteFormatter.resolveQuotationType(quotation.getMarketCode()) == QuotationType.INDEX) {
                unit = getActivity().getResources().getString(R.string.unit_index);
            } else {
                unit = getActivity().getResources().getString(R.string.unit_individual);
            }
            tvTodayFundLabel.setText(String.format(getString(R.string.fund_text_today_label), unit));
            tvFiveDayFundLabel.setText(String.format(getString(R.string.fund_text_five_day_label), unit));
        }

        // A hidden fragment does not request here; setUserVisibleHint sends the request once the
        // fragment becomes visible with a view.
        if (quotation != null && getUserVisibleHint()) {
            showProgress();
            presenter.requestFundDetail(quotation.getMarketCode());
        }
    }

    private void applyBarFormatter(BarData barData) {
        barData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Formats the entry's Y value to two places for each bar label.
                return DecimalMath.toFixedString(entry.getY(), 2);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fund_detail;
    }

    @Override
    public FundDetailPresenter createPresenter() {
        return new FundDetailPresenter(new FundDetailModel(), this);
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public void onEmptyClick() {
        // no-op
    }

    public void showProgress() {
        progressContent.showProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; onViewCreated binds them again for a new view.
        unbinder.unbind();
    }

    @Override
    public void onErrorClick() {
        // Retries with the same quotation and shows progress again while the request runs.
        showProgress();
        presenter.requestFundDetail(quotation.getMarketCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so loadQuotation can restore the quotation after the fragment is re-created.
        outState.putParcelable("KEY_QUOTATION", quotation);
    }

    @Override
    public void onThemeUpdate(SkinTheme skinTheme) {
        super.onThemeUpdate(skinTheme);
        // Colors must be refreshed before the redraws below so the today and five-day charts pick
        // up the new theme.
        riseColor = getThemeColor(R.color.common_quote_red);
        fallColor = getThemeColor(R.color.common_quote_green);
        neutralColor = getThemeColor(R.color.fd_module_price_black);
        initPieChart();
        styleBarChart(barChart);
        styleBarChart(fiveDaysBarChart);

        // Redraws from the cached values only; no new request is made.
        if (netInflowValues != null) {
            showDailyValues(netInflowValues);
        }

        if (todayInfo != null) {
            showTodayInfo(todayInfo);
        }

        if (fiveDayInfos != null) {
            showFiveDayInfos(fiveDayInfos);
        }
    }

    @Override
    public void showDailyValues(ArrayList<Double> values) {
        // A null list leaves the chart and the cached values as they were.
        if (values == null) {
            return;
        }

        netInflowValues = values;
        progressContent.showContent();


        ArrayList<BarEntry> barEntries = new ArrayList<>();
        List<Integer> color = new ArrayList<>();
        for (int index = 0; index < values.size(); index++) {
            // Bars sit at x positions 0, 1, 2 in list order, and heights are scaled by unitScale,
            // while the color is chosen from the raw value.
            BarEntry barEntry = new BarEntry(index, (float) (values.get(index) / unitScale));
            barEntry.setColor(ColorHelper.getChangeColor(this, values.get(index)));
            // Each value label is tinted the same as its bar.
            color.add(barEntry.getColor());
            barEntries.add(barEntry);
        }


        BarDataSet set1 = new BarDataSet(barEntries, null);
        set1.setValueTextColors(color);
        set1.setValueTextSize(9f);
        set1.setDrawValues(true);

        BarData data = new BarData(set1);
        data.setValueTextSize(11);
        data.setBarWidth(.5f);
        applyBarFormatter(data);

        // Axis limits are reset each time so bounds forced by an earlier data set do not stick.
        barChart.getAxisLeft().resetAxisMinimum();
        barChart.getAxisLeft().resetAxisMaximum();
        barChart.setData(data);
        // When every bar is negative, the axis runs from the lowest bar up to 0; for example,
        // values -3 and -1 give -3 to 0. All positive is the mirror case, and mixed signs keep the
        // chart's own range.
        if (data.getYMax() < 0) {
            barChart.getAxisLeft().setAxisMinimum(data.getYMin());
            barChart.getAxisLeft().setAxisMaximum(0);
        }
        if (data.getYMin() > 0) {
            barChart.getAxisLeft().setAxisMinimum(0);
            barChart.getAxisLeft().setAxisMaximum(data.getYMax());
        }
        barChart.invalidate();
    }

    @Override
    public void showTodayInfo(FundDetailInfo info) {
        if (info == null) {
            return;
        }

        todayInfo = info;
        progressContent.showContent();


        // Main inflow and outflow each add the large and very large fields, then divide by
        // unitScale; for example, 30000 + 20000 over 10000 gives 5.0.
        double mainInput = info.largeIn + info.veryLargeIn;
        mainInput /= unitScale;
        double mainOutput = info.largeOut + info.veryLargeOut;
        mainOutput /= unitScale;
        // The net figure comes from the scaled values, so it is already in display units.
        double pureInput = mainInput - mainOutput;
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        PieEntry mainInputEntry = new PieEntry((float) mainInput);
        PieEntry mainOutputEntry = new PieEntry((float) mainOutput);
        double totalInput = mainInput + mainOutput;
        // A slice is kept only if it is at least 0.05% of the total, so a tiny side draws no
        // sliver. The colors list grows in step with the entries, so index i colors slice i.
        if (isSignificant(totalInput, mainInputEntry.getValue())) {
            pieEntries.add(mainInputEntry);
            colors.add(riseColor);
        }
        if (isSignificant(totalInput, mainOutputEntry.getValue())) {
            pieEntries.add(mainOutputEntry);
            colors.add(fallColor);
        }

        // With no flow at all, a single gray slice of weight 1 keeps the pie from being empty.
        if (mainInput == 0 && mainOutput == 0) {
            pieEntries.add(new PieEntry(1f));
            colors.add(getThemeColor(R.color.ggt_news_sentiment_well_gray));
        }

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setValueFormatter(new FundPieValueFormatter());
        ChartStyleUtil.setupPieDataSet(dataSet, colors, resources.getColor(R.color.common_pie_chart_label));
        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.invalidate();

        mainInputText.setText(DecimalMath.toFixedString(mainInput, 2));
        mainInputText.setTextColor(getInflowColor(mainInput));

        mainOutputText.setText(DecimalMath.toFixedString(mainOutput, 2));
        mainOutputText.setTextColor(getOutflowColor(mainOutput));

        mainPureInputText.setText(DecimalMath.toFixedString(pureInput, 2));
        mainPureInputText.setTextColor(getNetColor(pureInput));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips calls made before the view exists or a quotation is loaded, since loadQuotation
        // covers that first request. Every change to visible sends a fresh request.
        if (isVisibleToUser && getView() != null && quotation != null) {
            if (firstVisible) {
                firstVisible = false;
                showProgress();
            }
            presenter.requestFundDetail(quotation.getMarketCode());
        }
    }

    @Override
    public void showFiveDayInfos(List<FundDetailInfo> infos) {
        if (infos == null) {
            return;
        }

        fiveDayInfos = infos;
        progressContent.showContent();


        ArrayList<BarEntry> barEntries = new ArrayList<>();

        List<Integer> color = new ArrayList<>();
        // Running sum of each day's unrounded net value, shown below the chart.
        double pureInput = 0f;
        // Walks the list from its end, so the last element lands at x 0. With five entries, index
        // 4 goes to x 0 and index 0 to x 4, and each date label uses the same slot.
        for (int index = infos.size() - 1; index >= 0; index--) {
            FundDetailInfo info = infos.get(index);
            double mainInput = info.largeIn + info.veryLargeIn;
            mainInput /= unitScale;
            double mainOutput = info.largeOut + info.veryLargeOut;
            mainOutput /= unitScale;
            double dayInputValue = mainInput - mainOutput;
            pureInput += dayInputValue;

            // Bar height is the day's net rounded to two places, so a net that rounds to zero is
            // drawn and colored as zero.
            BarEntry entry = new BarEntry(infos.size() - index - 1, (float) DecimalMath.roundToDouble(dayInputValue, 2));
            barEntries.add(entry);
            if (entry.getY() > 0) {
                entry.setColor(riseColor);
                color.add(riseColor);
            } else if (entry.getY() < 0) {
                color.add(fallColor);
                entry.setColor(fallColor);
            } else {
                // A zero bar with no date gets color 0, which is fully transparent, so a
                // placeholder day shows no label.
                if (TextUtils.isEmpty(infos.get(index).date)) {
                    color.add(0);
                    entry.setColor(0);
                } else {
                    color.add(neutralColor);
                    entry.setColor(neutralColor);
                }
            }
            // dateContainer must hold a TextView child for every slot up to infos.size() - 1.
            TextView text = (TextView) dateContainer.getChildAt(infos.size() - index - 1);
            // Dates are parsed with Joda-Time's default ISO parser and shown as month and day; an
            // empty date leaves the slot blank.
            String date = !TextUtils.isEmpty(infos.get(index).date) ? DateTime.parse(infos.get(index).date).toString("MM月dd日") : "";
            text.setText(date);
        }


        BarDataSet set1 = new BarDataSet(barEntries, "Values");
        set1.setValueTextColors(color);
        set1.setDrawValues(true);

        BarData data = new BarData(set1);
        data.setValueTextSize(11);
        data.setBarWidth(.5f);
        applyBarFormatter(data);

        fiveDaysBarChart.getAxisLeft().resetAxisMinimum();
        fiveDaysBarChart.getAxisLeft().resetAxisMaximum();
        fiveDaysBarChart.setData(data);
        // Same one-sided axis clamping as the daily chart.
        if (data.getYMax() < 0) {
            fiveDaysBarChart.getAxisLeft().setAxisMinimum(data.getYMin());
            fiveDaysBarChart.getAxisLeft().setAxisMaximum(0);
        }
        if (data.getYMin() > 0) {
            fiveDaysBarChart.getAxisLeft().setAxisMinimum(0);
            fiveDaysBarChart.getAxisLeft().setAxisMaximum(data.getYMax());
        }

        fiveDaysPureInputText.setText(DecimalMath.toFixedString(pureInput, 2));
        fiveDaysPureInputText.setTextColor(getNetColor(pureInput));

        fiveDaysBarChart.invalidate();
    }

    private boolean isSignificant(double totalInput, double currentValue) {
        // Requires a nonzero share, a positive total and a ratio of at least 0.0005; for example,
        // 4 out of a total of 10000 is 0.0004 and is dropped.
        if (currentValue != 0 && totalInput > 0 && (currentValue / totalInput >= 0.0005)) {
            return true;
        }
        return false;
    }
}
