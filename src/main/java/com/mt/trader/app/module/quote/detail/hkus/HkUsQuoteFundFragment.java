/*
 * Shows a stock's capital flow on a quote detail tab: a pie chart and per-tier inflow and outflow
 * figures for the day, a bar chart of net flow by order size, a five-day bar chart of net main
 * inflow, a line chart of total flow against price, and a stock chip card. A presenter built in
 * createPresenter from the stock in the arguments calls back through the CapitalFlowView methods,
 * and each callback redraws only its own section. initViews, run from onViewCreated, has to finish
 * before any callback, since every update uses the views, colors and Resources it caches. Whether
 * the stock isHsExchange decides if an extra-big tier is shown, and the exchange also picks the
 * session range and lunch-break shift of the line chart.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevio.nbframework.extensions.ViewExtensions;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.lorneza.data.Stock;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.QuoteFormat;
import com.mt.trader.app.module.quote.detail.hkus.news.StockCapitalPresenter;
import com.mt.trader.app.module.quote.detail.hkus.stockchip.StockChipActivity;
import com.mt.trader.app.module.quote.detail.hkus.view.CapitalFlowView;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.widget.LoadingDialog;
import com.mt.trader.app.util.ChartStyleUtil;
import com.mt.trader.app.util.TimeUtil;
import com.velretro.quoteutils.QuoteFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.quote.CapitalAnalysisAll;
import com.sina.ggt.httpprovider.data.quote.DayCapitalFlow;
import com.sina.ggt.httpprovider.data.quote.FiveDayCapital;
import com.sina.ggt.httpprovider.data.quote.StockChipInfo;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.ProgressContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 港美股 资金流向
 */
public class HkUsQuoteFundFragment extends NBLazyFragment<StockCapitalPresenter> implements CapitalFlowView {

    /**
     * Indexed by colorForValue: slot 0 for positive values, 1 for negative, 2 for zero; filled in
     * initViews.
     */
    private int[] flowColors = new int[3]; // 涨、跌、平 文字颜色
    /**
     * Per-tier outflow and inflow colors, loaded in initViews; updateDayFlowChart picks the in or
     * out color of a tier by the sign of its net flow.
     */
    private int outSpecColor;
    private int outBigColor;
    private int outMidColor;
    private int outLitColor;
    private int inSpecColor;
    private int inBigColor;
    private int inMidColor;
    private int inLitColor;

    /**
     * The four arrays share one index order, 0 extra big, 1 big, 2 mid, 3 little, which
     * updateCapitalPie relies on when it fills them from arrays in the same order.
     */
    private TextView[] inValueTexts = new TextView[4];
    private TextView[] outValueTexts = new TextView[4];
    private TextView[] inPercentTexts = new TextView[4];
    private TextView[] outPercentTexts = new TextView[4];
    private PieChart pieChart;
    private BarChart barChart;
    private BarChart fiveDayBarChart;
    private LinearLayout fiveDayValueLayout;
    private TextView lineChartEmptyText;
    private HkLineChart lineChart;
    private TextView startTimeText;
    private TextView centerTimeText;
    private TextView endTimeText;

    private TextView stockChipTitleText;
    private ImageView stockChipArrow;
    private ImageView stockChipButton;
    /**
     * Created lazily on the first chip button click and reused afterwards.
     */
    LoadingDialog loadingDialog;
    private ViewGroup stockChipLayout;
    private LinearLayout summaryLayout;
    private TextView summaryText;
    private TextView meanText;
    private TextView winRateText;
    private TextView zlText;
    private TextView zcText;
    private TextView dateText;
    /**
     * Read from the arguments in createPresenter or set through setStock; initViews and every
     * update read it without a null check.
     */
    private Stock stock;

    /**
     * Cached in initViews so the update methods can look up colors and string arrays.
     */
    private Resources resources;

    /**
     * True only for stocks where isHsExchange holds; then the day bar chart has four bars and the
     * extra-big rows are visible, otherwise three bars and those rows are gone.
     */
    private boolean hasExtraBigFlow;

    /**
     * When true, line chart points are placed relative to the quote's trading day; when false,
     * relative to the time of the first flow point.
     */
    private boolean useDynaTradingDay = true;

    /**
     * Stores the stock under "stock_data", the key createPresenter reads it back from.
     */
    public static HkUsQuoteFundFragment newInstance(Stock stock) {
        HkUsQuoteFundFragment fragment = new HkUsQuoteFundFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_data", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * NaN fails both comparisons, so it gets the neutral color as zero does.
     */
    private int colorForValue(double value) {
        if (value > 0) {
            return flowColors[0];
        } else if (value < 0) {
            return flowColors[1];
        }
        return flowColors[2];
    }

    private void setupCharts() {
        // Negative extra offsets let the pie use a little more of its view than the default
        // padding allows.
        ChartStyleUtil.setupEmptyPieChart(getContext(), pieChart);
        pieChart.setExtraOffsets(-5, -5, -5, -5);
        // 日内
        ChartStyleUtil.resetBarLineChartStyle(barChart);
        ChartStyleUtil.setupBarChartEmptyText(getContext(), barChart);
        // Both bar charts hide labels, axis lines and grid, and invert the left axis with a
        // minimum of 0, so bars of absolute values grow downward from the top edge instead of up
        // from the bottom.
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisRight().setSpaceTop(0);
        barChart.getAxisRight().setSpaceBottom(0);
        YAxis axisL = barChart.getAxisLeft();
        axisL.setSpaceTop(0);
        axisL.setSpaceBottom(0);
        axisL.setDrawLabels(false);
        axisL.setDrawAxisLine(false);
        axisL.setDrawGridLines(false);
        axisL.setInverted(true);
        axisL.setZeroLineColor(resources.getColor(R.color.commonLayoutLine));
        axisL.setAxisMinimum(0f);
        // 图表整体左右留白
        barChart.setMinOffset(0f);  //不留白
        XAxis xAxis = barChart.getXAxis();
        xAxis.setShowXLabels(false);
        xAxis.setDrawLabels(false);
        // The x axis line is kept as a thin divider that the bars hang from.
        xAxis.setAxisLineColor(getContext().getResources().getColor(R.color.common_divide));
        xAxis.setAxisLineWidth(0.5f);
        barChart.setDrawValueAboveBar(false);
        // Rounded bar corners come from setDrawRound and setRoundRadius, which are not part of the
        // stock chart API and rely on the charting build this app uses.
        barChart.setDrawRound(true); //设置圆角
        barChart.setRoundRadius(DisplayUtils.dip2px(getContext(), 2)); // 圆角半径
        // 近五日
        ChartStyleUtil.resetBarLineChartStyle(fiveDayBarChart);
        YAxis axisL1 = fiveDayBarChart.getAxisLeft();
        YAxis axisR1 = fiveDayBarChart.getAxisRight();
        axisR1.setEnabled(false);
        axisL1.setSpaceTop(0);
        axisL1.setSpaceBottom(0);
        axisL1.setDrawLabels(false);
        axisL1.setDrawAxisLine(false);
        axisL1.setDrawGridLines(false);
        axisL1.setInverted(true);
        axisL1.setZeroLineColor(resources.getColor(R.color.commonLayoutLine));
        axisL1.setAxisMinimum(0f);
        // 图表整体左右留白
        fiveDayBarChart.setMinOffset(0f);  //不留白
        AxisBase xAxis1 = fiveDayBarChart.getXAxis();
        xAxis1.setDrawLabels(false);
        xAxis1.setAxisLineColor(getContext().getResources().getColor(R.color.common_divide));
        xAxis1.setAxisLineWidth(0.5f);
        fiveDayBarChart.setDrawValueAboveBar(false);
        ChartStyleUtil.setupBarChartEmptyText(getContext(), fiveDayBarChart);
        fiveDayBarChart.setDrawRound(true); //设置圆角
        fiveDayBarChart.setRoundRadius(DisplayUtils.dip2px(getContext(), 2)); // 圆角半径
    }

    /**
     * Caches resources and colors, binds every view this fragment updates, and configures the
     * charts; uses findViewById below, so it needs the fragment view, and it reads stock, so stock
     * must already be set.
     */
    private void initViews() {
        resources = getResources();
        flowColors[0] = resources.getColor(R.color.common_zhang);
        flowColors[1] = resources.getColor(R.color.common_die);
        flowColors[2] = resources.getColor(R.color.common_text_2);
        outSpecColor = resources.getColor(R.color.fund_flow_out_spec);
        outBigColor = resources.getColor(R.color.fund_flow_out_big);
        outMidColor = resources.getColor(R.color.fund_flow_out_mid);
        outLitColor = resources.getColor(R.color.fund_flow_out_lit);

        inSpecColor = resources.getColor(R.color.fund_flow_in_spec);

        inBigColor = resources.getColor(R.color.fund_flow_in_big);
        inMidColor = resources.getColor(R.color.fund_flow_in_mid);
        inLitColor = resources.getColor(R.color.fund_flow_in_lit);


        stockChipLayout = findViewById(R.id.stock_chip);
        stockChipButton = findViewById(R.id.iv_button);
        stockChipTitleText = findViewById(R.id.tv_title);
        stockChipArrow = findViewById(R.id.iv_arrow);
        dateText = findViewById(R.id.tv_date);
        winRateText = findViewById(R.id.tv_percent);
        meanText = findViewById(R.id.tv_mean);
        zlText = findViewById(R.id.tv_zl);
        zcText = findViewById(R.id.tv_zc);
        summaryLayout = findViewById(R.id.ll_summary);
        summaryText = findViewById(R.id.tv_summary);

        inValueTexts[0] = findViewById(R.id.tv_in_spec);
        inValueTexts[1] = findViewById(R.id.tv_in_big);
        inValueTexts[2] = findViewById(R.id.tv_in_mid);
        inValueTexts[3] = findViewById(R.id.tv_in_lit);

        inPercentTexts[0] = findViewById(R.id.tv_percent_in_spec);
        inPercentTexts[1] = findViewById(R.id.tv_percent_in_big);
        inPercentTexts[2] = findViewById(R.id.tv_percent_in_mid);
        inPercentTexts[3] = findViewById(R.id.tv_percent_in_lit);

        outValueTexts[0] = findViewById(R.id.tv_out_spec);
        outValueTexts[1] = findViewById(R.id.tv_out_big);
        outValueTexts[2] = findViewById(R.id.tv_out_mid);
        outValueTexts[3] = findViewById(R.id.tv_out_lit);

        outPercentTexts[0] = findViewById(R.id.tv_percent_out_spec);
        outPercentTexts[1] = findViewById(R.id.tv_percent_out_big);
        outPercentTexts[2] = findViewById(R.id.tv_percent_out_mid);
        outPercentTexts[3] = findViewById(R.id.tv_percent_out_lit);

        pieChart = findViewById(R.id.pieChart);
        barChart = findViewById(R.id.barChart);
        fiveDayBarChart = findViewById(R.id.five_day_barchart);
        fiveDayValueLayout = findViewById(R.id.ll_five_day_val);
        lineChartEmptyText = findViewById(R.id.tv_linechart_empty);
        lineChart = findViewById(R.id.lineChart);

        startTimeText = findViewById(R.id.tv_start_time);
        centerTimeText = findViewById(R.id.tv_center_time);
        endTimeText = findViewById(R.id.tv_end_time);

        // Drawable levels 1 to 4 choose the look of each tier icon, extra big to little, on both
        // the inflow and outflow side.
        findViewById(R.id.tv_in_icon_spec).getBackground().setLevel(1);
        findViewById(R.id.tv_in_icon_big).getBackground().setLevel(2);
        findViewById(R.id.tv_in_icon_mid).getBackground().setLevel(3);
        findViewById(R.id.tv_in_icon_lit).getBackground().setLevel(4);

        findViewById(R.id.tv_out_icon_spec).getBackground().setLevel(1);
        findViewById(R.id.tv_out_icon_big).getBackground().setLevel(2);
        findViewById(R.id.tv_out_icon_mid).getBackground().setLevel(3);
        findViewById(R.id.tv_out_icon_lit).getBackground().setLevel(4);

        // This branch is the only place hasExtraBigFlow is set, so the three extra-big views and
        // the four-bar layout always agree.
        if (stock.isHsExchange()) {
            hasExtraBigFlow = true;
            findViewById(R.id.tv_extra_big).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_extra_out).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_extra_in).setVisibility(View.VISIBLE);
        } else {
            hasExtraBigFlow = false;
            findViewById(R.id.tv_extra_big).setVisibility(View.GONE);
            findViewById(R.id.ll_extra_out).setVisibility(View.GONE);
            findViewById(R.id.ll_extra_in).setVisibility(View.GONE);
        }
        ((ProgressContent) findViewById(R.id.pc_five_day)).showEmpty();
        setupCharts();
    }

    /**
     * Turns an x value, stored as seconds from the trading day, into a clock label and writes it
     * into the first of the start, center and end texts that still reads "--". With the HK axis
     * 34200 to 54000 and three forced labels, the values are 34200, 44100 and 54000, that is
     * 09:30, 12:15 and 15:00; the lunch-break shift is undone by showing 12:15 as "12:00/13:00"
     * and 15:00 as "16:00". For HS stocks the last label 13:30 is shown as "15:00". Once all three
     * texts are filled, later calls only return the label.
     */
    private String formatTimeLabel(float val, AxisBase axis) {
        long tradingDay = stock.dynaQuotation == null ? 0 : stock.dynaQuotation.tradingDay;
        // tradingDay and val are in seconds, so the sum is multiplied by 1000 to get the
        // milliseconds formatTime takes.
        String str = QuoteFormat.formatTime(TIME_PATTERN, (tradingDay + Math.round(val)) * 1000);
        if (stock.isHkExchange()) {
            str = str.replace("12:15", "12:00/13:00").replace("15:00", "16:00");
        } else if (stock.isHsExchange()) {
            str = str.replace("13:30", "15:00");
        }
        if ("--".equals(startTimeText.getText())) {
            startTimeText.setText(str);
        } else if ("--".equals(centerTimeText.getText())) {
            centerTimeText.setText(str);
        } else if ("--".equals(endTimeText.getText())) {
            endTimeText.setText(str);
        }
        return str;
    }


    /**
     * Bound as the chip button click; also reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private void showLoadingDialog(View view) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // Stops a touch outside the dialog from dismissing it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        //埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens StockChipActivity with the stock and the chip info, then sends the
     * "click_stockpage_cmfb" event with the stock's name, symbol and market;
     * openStockChipFromArrow below does the same for the arrow.
     */
    private void openStockChip(StockChipInfo info, View v) {
        Intent intent = new Intent(getActivity(), StockChipActivity.class);
        intent.putExtra("stock", stock);
        intent.putExtra("info", info);
        getActivity().startActivity(intent);
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_cmfb")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.market)
                .track();

    }

    private void openStockChipFromArrow(StockChipInfo info, View v) {
        Intent intent = new Intent(getActivity(), StockChipActivity.class);
        intent.putExtra("stock", stock);
        intent.putExtra("info", info);
        getActivity().startActivity(intent);
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_cmfb")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.market)
                .track();
    }

    /**
     * Looks views up in the fragment's root view; throws NullPointerException when called before
     * the view exists or after it is destroyed.
     */
    private <T extends View> T findViewById(int id) {
        View view = getView();
        Objects.requireNonNull(view);
        return view.findViewById(id);
    }

    /**
     * Besides building the presenter, this is where stock is read from the arguments that
     * newInstance wrote.
     */
    @Override
    public StockCapitalPresenter createPresenter() {
        stock = getArguments().getParcelable("stock_data");
        return new StockCapitalPresenter(this, stock);
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only once the fragment view exists, because findViewById needs getView.
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quote_tab_fund;
    }

    /**
     * Hour and minute pattern used for the line chart's time labels.
     */
    private static final String TIME_PATTERN = "HH:mm";

    /**
     * Builds the day bar chart from net flow per order size and fills the net total and per-tier
     * value texts. Amounts are divided by 10000 first; each bar has height abs(value) at x = 1, 2,
     * ..., with the tier's inflow color when positive and outflow color otherwise. Example: a
     * big-tier flow of -25000 gives -2.5, so a bar of height 2.5 in outBigColor and the text
     * "2.50" in that color.
     */
    private void updateDayFlowChart(DayCapitalFlow day) {
        List<BarEntry> barEntries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float specEntry = QuoteFormat.toFloat(day.getFlowExtraBig()) / 10000f;
        float bigEntry = QuoteFormat.toFloat(day.getFlowBig()) / 10000f;
        float midEntry = QuoteFormat.toFloat(day.getFlowMid()) / 10000f;
        float litEntry = QuoteFormat.toFloat(day.getFlowLit()) / 10000f;
        float totalEntry = QuoteFormat.toFloat(day.getFlowTotal()) / 10000f;

        if (hasExtraBigFlow) {
            // Extra big goes first, so barEntries indexes 0 to 3 map to extra big, big, mid,
            // little here but 0 to 2 map to big, mid, little in the other branch; the value texts
            // at the end follow the same shift.
            float[] entries = new float[]{specEntry, bigEntry, midEntry, litEntry};

            for (int i = 0; i < 4; i++) {
                BarEntry barEntry = new BarEntry(i + 1, Math.abs(entries[i]), "");
                switch (i) {
                    case 0:
                        barEntry.setColor(entries[i] > 0 ? inSpecColor : outSpecColor);
                        break;
                    case 1:
                        barEntry.setColor(entries[i] > 0 ? inBigColor : outBigColor);
                        break;
                    case 2:
                        barEntry.setColor(entries[i] > 0 ? inMidColor : outMidColor);
                        break;
                    case 3:
                        barEntry.setColor(entries[i] > 0 ? inLitColor : outLitColor);
                        break;
                    default:
                        barEntry.setColor(flowColors[2]);
                        break;
                }
                // A zero flow still gets the out color on its bar, since 0 > 0 is false, but its
                // value text color falls back to neutral.
                if (entries[i] != 0) {
                    colors.add(barEntry.getColor());
                } else {
                    colors.add(flowColors[2]);
                }
                barEntries.add(barEntry);
            }
        } else {
            float[] entries = new float[]{bigEntry, midEntry, litEntry};

            for (int i = 0; i < 3; i++) {
                BarEntry barEntry = new BarEntry(i + 1, Math.abs(entries[i]), "");
                switch (i) {
                    case 0:
                        barEntry.setColor(entries[i] > 0 ? inBigColor : outBigColor);
                        break;
                    case 1:
                        barEntry.setColor(entries[i] > 0 ? inMidColor : outMidColor);
                        break;
                    case 2:
                        barEntry.setColor(entries[i] > 0 ? inLitColor : outLitColor);
                        break;
                    default:
                        barEntry.setColor(flowColors[2]);
                        break;
                }
                if (entries[i] != 0) {
                    colors.add(barEntry.getColor());
                } else {
                    colors.add(flowColors[2]);
                }
                barEntries.add(barEntry);
            }
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, null);
        barDataSet.setForm(Legend.LegendForm.EMPTY);
        // Values are not drawn on the bars; the per-tier TextViews show them instead.
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueTextColors(colors);
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return QuoteFormat.formatFixed(value, 2);
        });

        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);
        ((BarData) barChart.getData()).setBarWidth(0.5f);
        barChart.invalidate();

        TextView tv_day_flow_in = findViewById(R.id.tv_day_flow_in);
        TextView tv_day_flow = findViewById(R.id.tv_day_flow);
        // A zero total uses the same label as a positive one; only a negative total switches to
        // the other label.
        if (totalEntry > 0) {
            tv_day_flow.setText("\u51c0\u6d41\u5165");
        } else if (totalEntry < 0) {
            tv_day_flow.setText("\u51c0\u6d41\u51fa");
        } else {
            tv_day_flow.setText("\u51c0\u6d41\u5165");
        }
        tv_day_flow_in.setTextColor(colorForValue(totalEntry));
        // The amount is shown without a sign; direction is carried by the label and by
        // colorForValue.
        tv_day_flow_in.setText(QuoteFormat.formatFixed(Math.abs(totalEntry), 2));
        TextView tv_extra_big_val = findViewById(R.id.tv_extra_big_val);
        TextView tv_big_val = findViewById(R.id.tv_big_val);
        TextView tv_mid_val = findViewById(R.id.tv_mid_val);
        TextView tv_lit_val = findViewById(R.id.tv_lit_val);
        if (hasExtraBigFlow) {
            tv_extra_big_val.setVisibility(View.VISIBLE);
            setFlowValueText(tv_extra_big_val, barEntries.get(0));
            setFlowValueText(tv_big_val, barEntries.get(1));
            setFlowValueText(tv_mid_val, barEntries.get(2));
            setFlowValueText(tv_lit_val, barEntries.get(3));
        } else {
            tv_extra_big_val.setVisibility(View.GONE);
            setFlowValueText(tv_big_val, barEntries.get(0));
            setFlowValueText(tv_mid_val, barEntries.get(1));
            setFlowValueText(tv_lit_val, barEntries.get(2));
        }
    }

    /**
     * Shows the bar's height, which is already an absolute value, and uses the bar's color unless
     * it is zero, when the neutral text color is used.
     */
    private void setFlowValueText(TextView view, BarEntry barEntry) {
        view.setText(QuoteFormat.formatFixed(barEntry.getY(), 2));
        if (barEntry.getY() != 0) {
            view.setTextColor(barEntry.getColor());
        } else {
            view.setTextColor(view.getResources().getColor(R.color.common_text_2));
        }
    }

    // 添加近五日的数值
    private void addFiveDayValueViews(List<BarEntry> entries) {
        // Old value views are cleared so a repeated update does not append a second row.
        fiveDayValueLayout.removeAllViews();
        for (BarEntry entry : entries) {
            AutoFontTextView textView = new AutoFontTextView(getContext());
            textView.setText(QuoteFormat.formatFixed(entry.getY(), 2));
            textView.setTextColor(entry.getColor());
            textView.setTypeface(AutoFontTextView.DefaultTypeFace.BarlowRegular);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            // Zero width with weight 1 splits the row evenly, one cell per bar, lining the values
            // up under the five bars.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            fiveDayValueLayout.addView(textView, params);
        }
    }

    /**
     * sign only chooses the color: outflows are passed with -1 so a positive outflow amount gets
     * the falling color, while the text keeps the unsigned value. Example: outflow 5.00 is colored
     * as -5 would be.
     */
    private void setSignedValueText(TextView textView, float value, int sign) {
        textView.setTextColor(colorForValue(sign * value));
        textView.setText(QuoteFormat.formatFixed(value, 2));
    }

    /**
     * Draws total capital flow on the left axis and the avg price line on the right axis over one
     * trading session. x values are seconds since the trading day, with the lunch break removed so
     * the morning and afternoon join; the empty hint shows only when both lists are missing or
     * empty.
     */
    private void updateLineChart(List<CapitalAnalysisAll> capitalFlowList, List<QuoteData> quoteList) {
        boolean isEmpty = (capitalFlowList == null || capitalFlowList.isEmpty()) &&
                (quoteList == null || quoteList.isEmpty());
        lineChartEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        lineChart.setExtraOffsets(0, 0, 0, 0);
        int commonText1 = resources.getColor(R.color.black);
        int commonText3 = resources.getColor(R.color.common_text_3);

        List<Entry> flowEntries = new ArrayList<>();
        boolean hasCapitalData;
        if (capitalFlowList != null && !capitalFlowList.isEmpty()) {
            // Without a quote the base is 0, so x values stay as raw timestamps and fall outside
            // the axis range set below.
            long tradingDay = stock.dynaQuotation == null ? 0 : stock.dynaQuotation.tradingDay;

            if (!useDynaTradingDay) {
                tradingDay = QuoteFormat.toLong(capitalFlowList.get(0).getTime());
            }
            for (int i = 0; i < capitalFlowList.size(); i++) {
                CapitalAnalysisAll caf = capitalFlowList.get(i);
                long longTime = QuoteFormat.toLong(caf.getTime());
                long value = longTime - tradingDay;
                // HK points after 12:00 (43200 s) move back one hour, so 13:30 (48600) plots at
                // 45000, i.e. 12:30, joining the afternoon to the morning.
                if (stock.isHkExchange()) {
                    if (value > 12 * 3600) {
                        flowEntries.add(new Entry(value - 3600, QuoteFormat.toFloat(caf.getFlowTotalCapital())));
                    } else {
                        flowEntries.add(new Entry(value, QuoteFormat.toFloat(caf.getFlowTotalCapital())));
                    }
                } else if (stock.isHsExchange()) {
                    // HS points after 11:30 (41400 s) move back an hour and a half, so 13:00
                    // (46800) plots at 41400, i.e. 11:30.
                    if (value > 11.5f * 3600) {
                        flowEntries.add(new Entry(value - 3600 - 1800, QuoteFormat.toFloat(caf.getFlowTotalCapital())));
                    } else {
                        flowEntries.add(new Entry(value, QuoteFormat.toFloat(caf.getFlowTotalCapital())));
                    }
                } else {
                    flowEntries.add(new Entry(value, QuoteFormat.toFloat(caf.getFlowTotalCapital())));
                }
            }
            hasCapitalData = true;
        } else {
            hasCapitalData = false;
            // A single point at the origin keeps the data set non-empty when there is no flow
            // data; hasCapitalData then makes the left axis show "--".
            flowEntries.add(new Entry(0, 0));
        }

        LineDataSet flowSet = new LineDataSet(flowEntries, null);
        flowSet.setColor(resources.getColor(R.color.common_label_15));
        flowSet.setDrawCircles(false);
        flowSet.setDrawFilled(false);
        flowSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        flowSet.setHighlightEnabled(false);
        flowSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        flowSet.setDrawValues(false);

        List<Entry> priceEntries = new ArrayList<>();
        if (quoteList != null && !quoteList.isEmpty()) {
            long tradingDay = stock.dynaQuotation == null ? 0 : stock.dynaQuotation.tradingDay;
            for (int i = 0; i < quoteList.size(); i++) {
                QuoteData quoteData = quoteList.get(i);
                // Quote times are in milliseconds, so they are divided by 1000 to match the flow
                // points' seconds before the same lunch-break shift is applied.
                long time = quoteData.tradeDate.getMillis() / 1000 - tradingDay;
                if (stock.isHkExchange()) {
                    if (time > 12 * 3600) {
                        priceEntries.add(new Entry(time - 3600, quoteData.close));
                    } else {
                        priceEntries.add(new Entry(time, quoteData.close));
                    }
                } else if (stock.isHsExchange()) {
                    if (time > 11.5f * 3600) {
                        priceEntries.add(new Entry(time - 3600 - 1800, quoteData.close));
                    } else {
                        priceEntries.add(new Entry(time, quoteData.close));
                    }
                } else {
                    priceEntries.add(new Entry(time, quoteData.close));
                }
            }
        } else {
            // Placeholder point so the price set is never empty.
            priceEntries.add(new Entry(0, 0));
        }

        LineDataSet priceSet = new LineDataSet(priceEntries, null);
        priceSet.setColor(resources.getColor(R.color.common_blue));
        priceSet.setDrawCircles(false);
        priceSet.setDrawFilled(false);
        priceSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        priceSet.setHighlightEnabled(false);
        priceSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        priceSet.setDrawValues(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(flowSet);
        dataSets.add(priceSet);
        lineChart.setData(new LineData(dataSets));

        XAxis xAxis = lineChart.getXAxis();
        // Axis ranges in seconds: US 09:30 to 16:00, HK 09:30 to 15:00 after the one-hour shift,
        // other markets 09:30 to 13:30 after the ninety-minute shift.
        if (stock.isUsExchange()) {
            xAxis.setAxisMinimum(9.5f * 3600);
            xAxis.setAxisMaximum(16 * 3600);
        } else if (stock.isHkExchange()) {
            xAxis.setAxisMinimum(9.5f * 3600);
            xAxis.setAxisMaximum(15 * 3600);
        } else {
            xAxis.setAxisMinimum(9.5f * 3600);
            xAxis.setAxisMaximum(13.5f * 3600);
        }

        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setTextColor(commonText3);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(commonText1);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(commonText1);
        // Labels are not drawn on the chart; the times appear only in the start, center and end
        // TextViews that formatTimeLabel fills.
        xAxis.setDrawLabels(false);
        // Three forced labels put one at each end and one in the middle of the range, which is how
        // formatTimeLabel gets exactly three times.
        xAxis.setLabelCount(3, true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter((value, axis) -> {
            return formatTimeLabel(value, axis);
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawZeroLine(true);
        leftAxis.setInverted(false);
        leftAxis.setCenterAxisLabels(false);
        //显示标签在Chart内部
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(commonText1);
        leftAxis.setAxisLineColor(commonText1);
        leftAxis.setTextColor(commonText3);
        leftAxis.setLabelCount(3, true);

        leftAxis.setValueFormatter((value, axis) -> {
            String str;
            // Negative values are formatted from their absolute value with a "-" prefix, so
            // formatLargeAmount only ever receives non-negative input.
            if (hasCapitalData) {
                if (value >= 0) {
                    str = QuoteFormat.formatLargeAmount(value);
                } else {
                    str = "-" + QuoteFormat.formatLargeAmount(Math.abs(value));
                }
            } else {
                str = "--";
            }
            return str;
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setCenterAxisLabels(false);
        rightAxis.setDrawZeroLine(true);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGridColor(commonText1);
        rightAxis.setAxisLineColor(commonText1);
        rightAxis.setTextColor(commonText3);
        rightAxis.setLabelCount(3, true);
        rightAxis.setValueFormatter((value, axis) -> {
            return QuoteFormat.formatGrouped(value, 3);
        });

        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getLegend().setForm(Legend.LegendForm.NONE);
        lineChart.getLegend().setTextColor(0);
        lineChart.setNoDataText(getString(R.string.capital_empty));
        lineChart.setNoDataTextColor(commonText3);
        // Touch is off, so the chart is display only and never shows a highlight.
        lineChart.setTouchEnabled(false);
        lineChart.invalidate();
    }

    /**
     * Percent is floored before formatting, so 33.7 shows as "33%" and 0.9 as "0%".
     */
    private void setPercentText(TextView percentText, double percent) {
        percentText.setText(QuoteFormat.formatGrouped(Math.floor(percent), 0) + "%");
    }

    /**
     * Fills the eight per-tier inflow and outflow texts and their shares, then draws the pie. Each
     * share is of the sum of all eight flows, not of one side: with out big 30, in big 70 and the
     * rest 0, the total is 100 and the shares are 30% and 70%. A null day gives all zeros, so
     * every share is 0 and the pie is hidden.
     */
    private void updateCapitalPie(DayCapitalFlow day) {

        float outSpecFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowOutExtraBigCapital()) / 10000f;
        float outBigFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowOutBigCapital()) / 10000f;
        float outMidFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowOutMidCapital()) / 10000f;
        float outLitFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowOutLittleCapital()) / 10000f;

        float inSpecFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowInExtraBigCapital()) / 10000f;
        float inLitFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowInLittleCapital()) / 10000f;
        float inMidFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowInMidCapital()) / 10000f;
        float inBigFlow = day == null ? 0 : QuoteFormat.toFloat(day.getFlowInBigCapital()) / 10000f;

        float totalFlow = outSpecFlow + outBigFlow + outMidFlow + outLitFlow +
                inSpecFlow + inLitFlow + inMidFlow + inBigFlow;

        // A zero total would divide by zero, so every share is 0 in that case.
        float outSpecPercent = totalFlow == 0 ? 0 : ((float) outSpecFlow / totalFlow * 100);
        float outBigPercent = totalFlow == 0 ? 0 : ((float) outBigFlow / totalFlow * 100);
        float outMidPercent = totalFlow == 0 ? 0 : ((float) outMidFlow / totalFlow * 100);
        float outLitPercent = totalFlow == 0 ? 0 : ((float) outLitFlow / totalFlow * 100);

        float inSpecPercent = totalFlow == 0 ? 0 : ((float) inSpecFlow / totalFlow * 100);
        float inLitPercent = totalFlow == 0 ? 0 : ((float) inLitFlow / totalFlow * 100);
        float inMidPercent = totalFlow == 0 ? 0 : ((float) inMidFlow / totalFlow * 100);
        float inBigPercent = totalFlow == 0 ? 0 : ((float) inBigFlow / totalFlow * 100);

        // These four arrays follow the extra big, big, mid, little order of the TextView arrays
        // they are written into.
        float[] outValues = new float[]{
                outSpecFlow,
                outBigFlow,
                outMidFlow,
                outLitFlow};

        float[] inValues = new float[]{
                inSpecFlow,
                inBigFlow,
                inMidFlow,
                inLitFlow
        };

        float[] outPercents = new float[]{
                outSpecPercent,
                outBigPercent,
                outMidPercent,
                outLitPercent};

        float[] inPercents = new float[]{
                inSpecPercent,
                inBigPercent,
                inMidPercent,
                inLitPercent
        };

        for (int i = 0; i < outValueTexts.length; i++) {
            setSignedValueText(outValueTexts[i], outValues[i], -1);
        }
        for (int i = 0; i < outPercentTexts.length; i++) {
            setPercentText(outPercentTexts[i], outPercents[i]);
        }
        for (int i = 0; i < inValueTexts.length; i++) {
            setSignedValueText(inValueTexts[i], inValues[i], 1);
        }
        for (int i = 0; i < inPercentTexts.length; i++) {
            setPercentText(inPercentTexts[i], inPercents[i]);
        }


        // The data set is given the list before entries are added; the entries added below reach
        // it through the same list.
        List<PieEntry> pieEntries = new ArrayList<>();
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (day == null) {
            // With no day data a single full slice in the placeholder color is used, and no value
            // text is drawn.
            pieEntries.add(new PieEntry(QuoteFormat.toFloat("100.00"), ""));
            pieDataSet.setDrawValues(false);
            pieDataSet.setColors(new int[]{resources.getColor(R.color.capital_pie_0)});
        } else {
            String[] labels = resources.getStringArray(R.array.capital_in_out_str);
            TypedArray colors = resources.obtainTypedArray(R.array.capital_in_out_color);
            // The order matches the label and color arrays, outflows from extra big down to little
            // and then inflows from little up to extra big, so values[i], labels[i] and color i
            // describe the same slice; labels may not be longer than these eight values.
            float[] values = new float[]{
                    outSpecFlow,
                    outBigFlow,
                    outMidFlow,
                    outLitFlow,
                    inLitFlow,
                    inMidFlow,
                    inBigFlow,
                    inSpecFlow};

            List<Integer> pieColors = new ArrayList<>();
            // 流出和流入的顺序跟图的顺序不一样
            for (int i = 0; i < labels.length; i++) {
                // Zero-valued tiers get no slice, and their color is skipped too, so pieColors
                // stays aligned with pieEntries.
                if (values[i] != 0) {
                    pieEntries.add(new PieEntry(values[i], labels[i]));
                    pieColors.add(colors.getColor(i, 0));
                }
            }
            // Frees the TypedArray once every needed color is read.
            colors.recycle();

            pieDataSet.setDrawValues(true);
            ChartStyleUtil.setupPieDataSet(pieDataSet, pieColors, resources.getColor(R.color.common_pie_chart_label));
            pieDataSet.setValueLinePart1Length(0.3f);
            pieDataSet.setValueLinePart2Length(0.7f);
            pieDataSet.setValueTextSize(10);
            pieDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                double v = Math.floor(value);
                // Values whose floor is below 5 get an empty label, so thin slices carry no text.
                if (v >= 5) {
                    return QuoteFormat.formatGrouped((double) value, 0) + "%";
                }
                return "";
            });
            pieDataSet.setColors(pieColors);
        }
        // Value text is colored transparent after setup, so these labels are drawn invisibly.
        pieDataSet.setValueTextColor(Color.TRANSPARENT);
        // INVISIBLE rather than GONE keeps the pie's space in the layout while it has nothing to
        // show.
        pieChart.setVisibility(totalFlow != 0 ? View.VISIBLE : View.INVISIBLE);
        pieChart.setData(new PieData(pieDataSet));
        pieChart.invalidate();
    }


    @Override
    public void showChipInfo(StockChipInfo info) {
        if (info != null) {
            stockChipLayout.setVisibility(View.VISIBLE);
            stockChipButton.setOnClickListener(v -> {
                showLoadingDialog(v);
            });

            if (info.getMean() != null && !StringUtils2.isEmpty(info.getMean())) {
                // Mean, zc and zl are formatted as prices of this stock, while the win rate is
                // formatted as a number with a "%" suffix.
                meanText.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, Double.parseDouble(info.getMean()), false, true));
            }
            if (info.getWinRate() != null && !StringUtils2.isEmpty(info.getWinRate())) {
                winRateText.setText(QuoteFormat.formatNumber(Double.parseDouble(info.getWinRate()), true, 2) + "%");
            }
            if (info.getZc() != null && !StringUtils2.isEmpty(info.getZc())) {
                zcText.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, Double.parseDouble(info.getZc()), false, true));
            }
            if (info.getZl() != null && !StringUtils2.isEmpty(info.getZl())) {
                zlText.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, Double.parseDouble(info.getZl()), false, true));
            }
            // A trade date of 0 means no date, so the date text is left unchanged.
            if (info.getTradeDate() != 0) {
                dateText.setText(TimeUtil.formatWithPattern(info.getTradeDate(), "yyyy/MM/dd"));
            }
            if (info.getSummary() != null && !StringUtils2.isEmpty(info.getSummary())) {
                summaryLayout.setVisibility(View.VISIBLE);
                summaryText.setText(info.getSummary());
            }
            ViewExtensions.throttleClicks(stockChipTitleText, 500).subscribe(v -> {
                openStockChip(info, v);
            });
            ViewExtensions.throttleClicks(stockChipArrow, 500).subscribe(v -> {
                openStockChipFromArrow(info,v);
            });
        } else {
            stockChipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCapitalAnalysis(List<CapitalAnalysisAll> capitalFlowList) {
        CategoryInfo info = new CategoryInfo();
        info.setMarketCode(stock.market, stock.getCode());
        info.exchange = stock.exchange;
        // The category type is 1 for HK, 2 for US and 0 for any other exchange.
        if (stock.isHkExchange()) {
            info.type = 1;
        } else if (stock.isUsExchange()) {
            info.type = 2;
        } else {
            info.type = 0;
        }
        CategoryDataProvider provider = CategoryDataProvider.getInstance(info);
        // Requests the avg line with FQType.BFQ; the provider can return an empty list, which
        // updateLineChart handles.
        List<QuoteData> quoteList = provider.getData(LineType.avg, FQType.BFQ);
        updateLineChart(capitalFlowList, quoteList);
    }

    @Override
    public void showDayCapitalFlow(DayCapitalFlow day) {
        // The pie and tier texts are refreshed even for a null day, which resets them to zeros,
        // while the day bar chart is redrawn only for real data and otherwise keeps its last bars.
        updateCapitalPie(day);
        if (day != null) {
            updateDayFlowChart(day);
        }
    }

    @Override
    public void showFiveDayCapital(List<FiveDayCapital> value) {
        if (value == null || value.size() == 0) {
            ((ProgressContent) findViewById(R.id.pc_five_day)).showEmpty();
        } else {
            ((ProgressContent) findViewById(R.id.pc_five_day)).showContent();
        }
        if (value == null) {
            return;
        }
        List<BarEntry> barEntries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float[] entries = new float[value.size()];
        for (int i = 0; i < value.size(); i++) {
            // Divided by 10000 before conversion, matching the units of the day chart.
            entries[i] = QuoteFormat.toFloat(value.get(i).getNetMainFlowIn() / 10000.0);
        }
        for (int i = 0; i < entries.length; i++) {
            // Five-day bars start at x = 0, unlike the day chart, and use the rise and fall colors
            // instead of tier colors.
            BarEntry barEntry = new BarEntry(i, Math.abs(entries[i]), "");
            barEntry.setColor(colorForValue(entries[i]));
            colors.add(barEntry.getColor());
            barEntries.add(barEntry);
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, null);
        barDataSet.setForm(Legend.LegendForm.EMPTY);
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueTextColors(colors);
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setValueFormatter((value1, entry, dataSetIndex, viewPortHandler) -> {
            return QuoteFormat.formatFixed(value1, 2);
        });
        BarData barData = new BarData(barDataSet);
        fiveDayBarChart.setData(barData);
        ((BarData) fiveDayBarChart.getData()).setBarWidth(0.5f);
        fiveDayBarChart.invalidate();
        // The total is summed from the raw values and divided once, not from the rounded bar
        // values.
        double flowIn = 0;
        for (FiveDayCapital capital : value) {
            flowIn += capital.getNetMainFlowIn();
        }
        flowIn = flowIn / 10000; // 处理数据转为万
        TextView tv_five_day_flow_in = findViewById(R.id.tv_five_day_flow_in);
        TextView tv_five_day_flow = findViewById(R.id.tv_five_day_flow);
        // As in the day chart, a zero total uses the same label as a positive one.
        if (flowIn > 0) {
            tv_five_day_flow.setText("\u4e94\u65e5\u51c0\u6d41\u5165");
        } else if (flowIn < 0) {
            tv_five_day_flow.setText("\u4e94\u65e5\u51c0\u6d41\u51fa");
        } else {
            tv_five_day_flow.setText("\u4e94\u65e5\u51c0\u6d41\u5165");
        }
        tv_five_day_flow_in.setTextColor(colorForValue(flowIn));
        tv_five_day_flow_in.setText(QuoteFormat.formatFixed(Math.abs(flowIn), 2));

        // Value texts are built from the same entries as the bars, so each text shows its bar's
        // height and color.
        addFiveDayValueViews(barEntries);
    }
}
