/*
 * Draws one line series, taken from the fragment arguments, in a FundLineChart. The left axis
 * shows values as percentages. The x-axis turns each index into a date from a parallel list of
 * timestamps in seconds. onViewCreated runs setupChartStyle, then loadArguments, then
 * setupLineData. The formatters installed by the style step read times and currentYear only when
 * labels are drawn, so running that step before the arguments are loaded still works. findViews
 * must run in onCreateView first, because each later step dereferences lineChart. The other
 * lifecycle overrides pair the superclass call with instrumentation hooks.
 */
package com.nortevio.stock.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.formatter.VolumeValueFormatter;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.view.FundLineChart;
import com.github.mikephil.charting.formatter.IEntryAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class SimpleLineChartFragment extends Fragment {
    /**
     * Keeps this empty default only when there is no arguments bundle. With a bundle, a missing
     * "entries" key replaces it with null.
     */
    List<Entry> entries = new ArrayList<>();
    /**
     * Timestamps in seconds, as strings. The x formatter reads them by position, so the entry at x
     * = i must belong to times.get(i).
     */
    List<String> times = new ArrayList<>();
    /**
     * Years since 1900, as Date.getYear returns them. The x formatter compares it on the same
     * scale.
     */
    int currentYear = 0;
    FundLineChart lineChart;

    /**
     * Fills entries, times and currentYear from the bundle. If getArguments() is null, all three
     * keep their defaults.
     */
    void loadArguments() {
        if (getArguments() != null) {
            entries = getArguments().getParcelableArrayList("entries");
            times = getArguments().getStringArrayList("times");
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            // Date.getYear gives the year minus 1900, matching date.getYear() in the x formatter,
            // so only equality matters.
            currentYear = date.getYear();
        }
    }

    /**
     * Wraps entries in a single left-axis data set with circles, fill, highlight and value labels
     * turned off. It hands the set to the chart and calls invalidate so the new data is drawn.
     */
    void setupLineData() {
        List<ILineDataSet> lineDataSets = new ArrayList<>();
        LineDataSet dataSet = new LineDataSet(entries, null);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(false);
        dataSet.setHighlightEnabled(false);
        dataSet.setLineChartType(1);
        dataSet.setColor(Color.parseColor("#5694F0"));
        dataSet.setYHighlightFollowMotionEvent(true);
        // getContext() is non-null here because this runs from onViewCreated, while the fragment
        // is attached.
        dataSet.setFillDrawable(getContext().getResources().getDrawable(R.drawable.bg_dark_price_line));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawValues(false);
        lineDataSets.add(dataSet);

        LineData lineData = new LineData(lineDataSets);
        lineChart.setData(lineData);
        // Placeholder text the chart shows instead of a plot when it has no data.
        lineChart.setNoDataText("暂无数据");
        lineChart.setNoDataTextColor(Color.parseColor("#858585"));
        lineChart.invalidate();
    }


    /**
     * Styles the chart and axes and installs the label formatters. The right axis is disabled, so
     * the left axis is the only value scale.
     */
    void setupChartStyle() {
        lineChart.setGridBackgroundColor(Color.parseColor("#000000"));
        lineChart.setDrawMarkers(false);
        lineChart.setDrawBorders(true);
        lineChart.setScaleEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setBorderColor(Color.parseColor("#000000"));
        lineChart.setBorderWidth(0.5f);

        YAxis leftAxis = lineChart.getAxisLeft();
        // The true flag forces exactly six evenly spaced labels between the axis minimum and
        // maximum.
        leftAxis.setLabelCount(6, true);
        leftAxis.setTextColor(Color.parseColor("#6B6B6B"));
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setGridColor(Color.parseColor("#000000"));
        // Y values are fractions: 0.0345 is scaled to 3.45 and passed to DecimalMath.toFixedString
        // with 2 decimals, then "%" is appended.
        leftAxis.setEntryValueFormatter(new IEntryAxisValueFormatter() {
            @Override
            public String getFormattedValue(Entry entry, AxisBase axis) {
                // A null entry or a NaN y gives an empty label instead of a "NaN%" string.
                if (entry == null || Float.isNaN(entry.getY())) {
                    return "";
                }
                return DecimalMath.toFixedString(entry.getY() * 100, 2) + "%";
            }
        });
        // Plain axis values get the same ×100 scaling and percent suffix as the entry formatter,
        // so both label paths read alike.
        leftAxis.setValueFormatter(new VolumeValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (Float.isNaN(value))
                    return "";
                else
                    return DecimalMath.toFixedString(value * 100, 2) + "%";
            }
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        rightAxis.setGridColor(Color.parseColor("#000000"));




        XAxis xAxis = lineChart.getXAxis();
        // Forcing two labels puts one at each end of the range. setAvoidFirstLastClipping below
        // keeps both inside the chart.
        xAxis.setLabelCount(2, true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setEnabled(true);
        xAxis.setGridLineWidth(1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#000000"));
        xAxis.setGridDashedLineColor(Color.parseColor("#000000"));
        xAxis.setGridColor(Color.parseColor("#000000"));
        xAxis.setTextColor(Color.parseColor("#73FFFFFF"));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The float position is truncated to an index, so 3.7 reads times.get(3). Seconds are
        // multiplied by 1000 to get milliseconds. An index past the list end throws
        // IndexOutOfBoundsException, and a non-numeric string throws NumberFormatException.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Date date = new Date();
                date.setTime(Long.parseLong(times.get((int) value))*1000);
                // Labels in the current year omit the year ("MM/dd"); other years get
                // "yyyy/MM/dd". SimpleDateFormat uses the default locale and time zone.
                if(currentYear==date.getYear()){
                    return new SimpleDateFormat("MM/dd").format(date);
                }else{
                   return  new SimpleDateFormat("yyyy/MM/dd").format(date);
                }
            }
        });
        xAxis.setShowXLabels(true);
    }

    /**
     * Must run before any setup method, since they all use lineChart.
     */
    void findViews(View view) {
        lineChart = view.findViewById(R.id.line_chart);
    }

    /**
     * Inflates with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself. The NBS begin and end calls bracket the inflation.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.nortevio.stock.chart.SimpleLineChartFragment", container);
        View view = inflater.inflate(R.layout.fragment_simple_line_chart, container, false);
        findViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.nortevio.stock.chart.SimpleLineChartFragment");
        return view;
    }

    /**
     * The style is applied before the data is loaded and set, so the formatters are already in
     * place on the first draw.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupChartStyle();
        loadArguments();
        setupLineData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.nortevio.stock.chart.SimpleLineChartFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.nortevio.stock.chart.SimpleLineChartFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.SimpleLineChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.SimpleLineChartFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
