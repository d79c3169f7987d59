/*
 * Shows several capital-flow series as lines on one FundLineChart, with a mark view that lists
 * values for the touched point. onCreateView inflates the layout and binds the container and
 * chart. onViewCreated then loads the arguments Bundle, inflates the mark view, sets up axes and
 * gestures, and builds one data set per series, in that order. Keys, colors and entry lists are
 * matched by index, and each entry's x value indexes dateTimes. The gesture callbacks stop or
 * allow the parent's touch interception, and the lifecycle overrides wrap the base calls with the
 * two analytics SDKs.
 */
package com.nortevio.stock.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.listener.ChartDataListener;
import com.nortevio.stock.chart.listener.ChartEventListener;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.listener.ChartTouchCallback;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.view.FundLineChart;
import com.nortevio.stock.chart.widget.MyFundMarkView;
import com.nortevio.stock.chart.widget.OnPositionListener;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CapitalFlowChartFragment extends Fragment implements ChartDataListener, ChartTouchCallback, ChartEventListener {
    FundLineChart chart;
    MyFundMarkView markView;
    RelativeLayout chartContainer;
    /**
     * One entry list per key in entryKeys, in the same order; colorStrings uses the same index.
     */
    List<List<Entry>> entryLists = new ArrayList();
    List<String> entryKeys = new ArrayList<>();
    List<String> colorStrings = new ArrayList<>();
    /**
     * Expected to hold eight-character date strings; the x of each entry and each axis value index
     * into it.
     */
    List<String> dateTimes = new ArrayList<>();

    /**
     * Handed to the mark view in the order 1, 2, 3 by initMarkView.
     */
    double[] realData1;
    double[] realData2;
    double[] realData3;

    /**
     * Truncates the entry's x to an int index, so x = 3.7 reads dateTimes[3]; x must fall within
     * 0..size-1, and an empty date list or a null entry gives "".
     */
    private String formatHighlightDate(Entry entry, AxisBase axis) {
        if (dateTimes.size() > 0 && entry != null) {
            return formatYearMonthDay(dateTimes.get((int) entry.getX()));
        }
        return "";
    }

    /**
     * Turns an x-axis label position into a month/day label from dateTimes, or returns "" when
     * there are no dates.
     */
    private String formatXAxisLabel(float value, AxisBase axis) {
        if (dateTimes.size() > 0) {
            // 靠近右端的刻度统一显示最后一个日期
            if (dateTimes.size() - value < dateTimes.size() / 7) {
                return formatMonthDay(dateTimes.get(dateTimes.size() - 1));
            } else {
                return formatMonthDay(dateTimes.get((int) value));
            }
        }
        return "";
    }

    @Override
    public void onGestureStart() {
        // Once a gesture starts on the chart, ancestors of the container may not steal the touch
        // stream, so a horizontal drag is not taken by a scrolling parent.
        chartContainer.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onGestureEnd() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onLongPressStart() {
        chartContainer.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Gives touch control back to the parents and halts any fling still running on the chart's
     * touch listener.
     */
    @Override
    public void onGestureFinish() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (chart.getOnTouchListener() != null) {
            chart.getOnTouchListener().stopDeceleration();
        }
    }

    /**
     * Replaces the key, color and date lists with Bundle contents, and a missing key leaves null.
     * entryKeys must be present, because the loop reads one parcelable entry list stored under
     * each key name. entryLists is cleared first so a second call does not append a second copy of
     * the series.
     */
    void loadArguments() {
        if (getArguments() != null) {
            entryKeys = getArguments().getStringArrayList("entryKey");
            colorStrings = getArguments().getStringArrayList("colorString");
            entryLists.clear();
            for (int i = 0; i < entryKeys.size(); i++) {
                List<Entry> list = new ArrayList<>();
                list = getArguments().getParcelableArrayList(entryKeys.get(i));
                entryLists.add(list);
            }
            dateTimes = getArguments().getStringArrayList("dateTime");
            realData1 = getArguments().getDoubleArray("realData1");
            realData2 = getArguments().getDoubleArray("realData2");
            realData3 = getArguments().getDoubleArray("realData3");
        }
    }

    /**
     * Reads characters 4-5 and 6-7 of an eight-character string, so "ABCDEFGH" becomes "EF/GH".
     * Any other length gives "", and src must not be null.
     */
    public String formatMonthDay(String src) {
        String result = "";
        if (src.length() == 8) {
            // 格式：02/02
            result = src.substring(4, 6) + "/" + src.substring(6, 8);
        }
        return result;
    }

    /**
     * Reads characters 2-3, 4-5 and 6-7, so "ABCDEFGH" becomes "CD/EF/GH". Other lengths give "".
     */
    public String formatYearMonthDay(String src) {
        String result = "";
        if (src.length() == 8) {
            // 格式：02/02/02
            result = src.substring(2, 4) + "/" + src.substring(4, 6) + "/" + src.substring(6, 8);
        }
        return result;
    }

    /**
     * Inflates the stub found through getView() rather than the parameter, so it must run after
     * onCreateView has returned a view. A ViewStub can be inflated only once per view. realData
     * arrays must already be loaded, since they are added here.
     */
    void initMarkView(View view) {
        View inflate = ((ViewStub) getView().findViewById(R.id.stub_mark_view)).inflate();
        // Sets up the listener and values only when the inflated mark view differs from the one
        // already held.
        if (markView != inflate.findViewById(R.id.fund_mark_view)) {
            markView = inflate.findViewById(R.id.fund_mark_view);
            markView.setOnShowListner(new OnPositionListener() {
                @Override
                public void onPositionChanged(int gravity) {
                    // Moves the mark view to whichever side the position callback reports.
                    markView.setGravity(gravity);
                }
            });
            markView.addValues(realData1);
            markView.addValues(realData2);
            markView.addValues(realData3);
        }
    }

    void bindViews(View view) {
        chartContainer = view.findViewById(R.id.ll_chart_container);
        chart = view.findViewById(R.id.line_chart);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.nortevio.stock.chart.CapitalFlowChartFragment", container);
        // Inflated without attaching; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_captical_flow, container, false);
        bindViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.nortevio.stock.chart.CapitalFlowChartFragment");
        return view;
    }

    /**
     * Filled at the end of setupChartData with every series, color and key, in the same order as
     * the source lists.
     */
    List<List<Entry>> shownEntryLists = new ArrayList<>();
    List<String> shownColors = new ArrayList<>();
    List<String> shownKeys = new ArrayList<>();

    /**
     * Builds one LineDataSet per entry list, with no circles, fill or value labels, a dashed
     * highlight line and all sets on the left axis. colorStrings must have at least as many items
     * as entryLists. If there are no series, the chart, mark view and shown lists are left
     * untouched.
     */
    void setupChartData() {
        if (entryLists != null && entryLists.size() > 0) {
            List<ILineDataSet> dataSetList = new ArrayList<>();
            for (int i = 0; i < entryLists.size(); i++) {
                LineDataSet fundLineDataSet = new LineDataSet(entryLists.get(i), null);
                fundLineDataSet.setDrawCircles(false);
                fundLineDataSet.setDrawFilled(false);
                // 设置高亮线的文案大小
                fundLineDataSet.setHighlightLabelTextSize(DensityUtils.spToPx(getResources(), 9f));
                fundLineDataSet.setLineChartType(1);
                fundLineDataSet.setYHighlightFollowMotionEvent(true);
                // 高亮的颜色
                fundLineDataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.common_high_light_color));
                // 高亮轴上的背景颜色
                fundLineDataSet.setHighlightLabelBgColor(ContextCompat.getColor(getContext(), R.color.common_grid_color));
                // 高亮轴上的字体颜色
                fundLineDataSet.setHighlightLabelColor(ContextCompat.getColor(getContext(), R.color.common_label_text_color));
                // The highlight dash is 4 dp drawn and 4 dp blank, with zero phase.
                float lineLength = Utils.convertDpToPixel(4f);
                fundLineDataSet.enableDashedHighlightLine(lineLength, lineLength, 0f);
                fundLineDataSet.setMode(LineDataSet.Mode.LINEAR);
                // A null or empty color keeps the data set's default color; a non-empty string
                // must be in a form Color.parseColor accepts, or it throws.
                if (colorStrings.get(i) != null && !TextUtils.isEmpty(colorStrings.get(i))) {
                    fundLineDataSet.setColor(Color.parseColor(colorStrings.get(i)));
                }
                fundLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                fundLineDataSet.setDrawValues(false);
                dataSetList.add(fundLineDataSet);
            }
            LineData lineData = new LineData(dataSetList);

            chart.setData(lineData);
            chart.setNoDataText("暂无数据");
            chart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.common_no_data_color));

            // The mark view gets the chart plus the parallel color, key and date lists, so it can
            // label each series at a touched x.
            markView.setChartData(chart, colorStrings, entryKeys, dateTimes);
            markView.setSize(entryLists.size());

            shownEntryLists.addAll(entryLists);
            shownColors.addAll(colorStrings);
            shownKeys.addAll(entryKeys);
        }
    }

    /**
     * 设置图表相关属性
     */
    void setupChart() {
        // Configures the chart's look, the gesture handler, both Y axes and the X axis; it must
        // run after loadArguments because the X axis takes dateTimes.
        chart.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_background));
        chart.setGridBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_background));
        chart.setDrawMarkers(true);
        chart.setDrawBorders(true);
        // 手势处理
        ChartGestureHandler2 gestureHandler = new ChartGestureHandler2();
        gestureHandler.setEventListener(CapitalFlowChartFragment.this);
        gestureHandler.setLongPressEnabled(false);
        gestureHandler.setDragMode(3);
        gestureHandler.setTouchCallback(CapitalFlowChartFragment.this);
        chart.setOnChartGestureListener(gestureHandler);
        chart.setDrawBorders(false);
        // Scaling is off, so touches only drag or highlight, and the view is never zoomed.
        chart.setScaleEnabled(false);
        // 描述文案
        chart.getDescription().setEnabled(false);
        // 图例
        chart.getLegend().setEnabled(false);
        // Y轴左
        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.common_label_text_color));
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setEnabled(true);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftYAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.common_grid_color));
        // The second argument forces exactly three evenly spaced labels, whatever the data range.
        leftYAxis.setLabelCount(3, true);
        // Shows Y labels with no decimal places; NaN shows as "".
        leftYAxis.setValueFormatter((value, axis) -> {
            if (!Float.isNaN(value)) {
                return DecimalMath.toFixedString(value, 0);
            }
            return "";
        });
        // Y轴右
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setEnabled(false);
        rightYAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.common_grid_color));
        // X轴
        XAxis xAxis = chart.getXAxis();
        // Forces seven evenly spaced labels, the same count as the divisor in formatXAxisLabel's
        // right-edge threshold.
        xAxis.setLabelCount(7, true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setEnabled(true);
        xAxis.setGridLineWidth(1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.common_grid_color));
        xAxis.setGridDashedLineColor(ContextCompat.getColor(getContext(), R.color.common_grid_color));
        xAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.common_grid_color));
        xAxis.setGridLineWidth(0.5f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.common_label_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // The highlight label on the X axis shows the touched entry's date as year/month/day,
        // while grid labels use month/day.
        xAxis.setEntryValueFormatter((entry, axis) -> {
            return formatHighlightDate(entry, axis);
        });
        xAxis.setValueFormatter((value, axis) -> {
            return formatXAxisLabel(value, axis);
        });
        xAxis.setXLabels(dateTimes);
        xAxis.setShowXLabels(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
        initMarkView(view);
        setupChart();
        setupChartData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public boolean onChartTouch(Chart chart, MotionEvent event) {
        // Returns true for every touch event.
        return true;
    }

    @Override
    public boolean onChartTouchDown(Chart chart, MotionEvent event) {
        // Returns true for every touch-down event.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before and ends after the base onCreate, so the timed span covers it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // The pause is reported with the current visibility before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // The begin and end calls bracket super.onResume and the resume tracking.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.nortevio.stock.chart.CapitalFlowChartFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.nortevio.stock.chart.CapitalFlowChartFragment");
    }

    @Override
    public void onStart() {
        // The session start and the start end bracket the base onStart.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.CapitalFlowChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.CapitalFlowChartFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint goes to the monitoring SDK before the base call and to the analytics
        // SDK after it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
