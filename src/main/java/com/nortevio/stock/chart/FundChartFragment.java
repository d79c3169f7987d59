/*
 * Shows several fund series as lines on one chart and lets callers hide or restore single series
 * while keeping their original order. The series, their keys, their colour strings and a shared
 * list of 8-character date strings arrive in the fragment arguments. onViewCreated inflates the
 * mark view, reads those lists, styles the chart and builds the first data. The full lists are not
 * changed by the other methods, while the three display lists hold the shown subset in the same
 * order. removeEntryAt and addHighlightAt edit that subset and rebuild the chart through
 * refreshChart, and the touch callbacks stop ancestors from taking touches during drags and long
 * presses.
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
import com.nortevio.stock.chart.widget.FundMarkView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FundChartFragment extends Fragment implements ChartDataListener, ChartTouchCallback, ChartEventListener {

    /**
     * Full set of series from the arguments; position i pairs with entryKeys[i] and
     * colorStrings[i], and addHighlightAt treats these positions as the order to restore.
     */
    List<List<Entry>> entryLists = new ArrayList<>();
    List<String> entryKeys = new ArrayList<>();
    List<String> colorStrings = new ArrayList<>();
    /**
     * Dates shared by all series; an entry's X value is truncated and used as an index into this
     * list when labels are built.
     */
    List<String> dateTimes = new ArrayList<>();

    /**
     * Series currently drawn, kept as a subsequence of entryLists in the same order; displayColors
     * and displayKeys stay parallel to it, so one position in all three describes the same series.
     */
    List<List<Entry>> displayEntryLists = new ArrayList<>();
    List<String> displayColors = new ArrayList<>();
    List<String> displayKeys = new ArrayList<>();

    private final int gridColorRes = R.color.common_grid_color;
    private final int labelTextColorRes = R.color.common_label_text_color;
    private final int gridBackgroundColorRes = R.color.common_grid_background_color;
    private final int highlightColorRes = R.color.common_high_light_color;
    private final int highlightLabelColorRes = R.color.common_high_light_label_color;

    FundLineChart lineChart;
    RelativeLayout chartContainer;
    FundMarkView markView;

    /**
     * Truncates the entry's X to an index, so an entry at x = 3.0 is labelled
     * formatFullDate(dateTimes.get(3)); with no dates or a null entry the label is empty.
     */
    private String formatEntryLabel(Entry entry, AxisBase axis) {
        return dateTimes.size() > 0 && null != entry ? formatFullDate(dateTimes.get((int) entry.getX())) : "";
    }

    /**
     * Same lookup for axis positions: a value of 2.7 truncates to index 2 and is shown as
     * month/day, and an empty dateTimes gives an empty label.
     */
    private String formatDateLabelAt(float value, AxisBase axis) {
        return dateTimes.size() > 0 ? formatMonthDay(dateTimes.get((int)value)) : "";
    }
    /**
     * Receives the gravity that the mark view reports when it is shown (wired in initMarkView) and
     * applies it back to that same view.
     */
    private void setMarkGravity(int gravity) {
        markView.setGravity(gravity);
    }

    @Override
    public void onGestureStart() {
        // Keeps the container's ancestors from intercepting the rest of this touch stream, so an
        // enclosing view does not take over a drag on the chart.
        chartContainer.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onGestureEnd() {
        // Lets ancestors intercept touches again once the gesture ends.
        chartContainer.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onLongPressStart() {
        // A long press is handled like a drag, so the touches stay with the chart while the press
        // lasts.
        chartContainer.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onGestureFinish() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        // Besides releasing the ancestors, this halts any fling motion still running in the
        // chart's touch listener; the null check covers a chart with no touch listener attached.
        if(lineChart.getOnTouchListener() != null) {
            lineChart.getOnTouchListener().stopDeceleration();
        }
    }

    /**
     * Puts the series at the given index back into the displayed lists, in its original position.
     */
    public void addHighlightAt(int index){
        // The shown mark is hidden first, because the rebuild below can shift the positions of the
        // data sets it describes.
        if (markView != null) markView.hide();
        // Each new list is built in one pass over its display list. Items whose full-list position
        // is below index are copied, and the series at index is inserted before the first item at
        // or above it, or appended if there is none. For example, with full lists [A,B,C,D], shown
        // [A,D] and index 2, the pass keeps A (position 0), then puts C before D (position 3),
        // giving [A,C,D]. index must be a valid position in entryLists, colorStrings and
        // entryKeys.
        List<List<Entry>> newList = new ArrayList<>();
        List<String> newColors = new ArrayList<>();
        List<String> newKeys = new ArrayList<>();
        if(displayEntryLists.size() > 0 && entryLists.size() > 0){
            for(int j = 0; j < displayEntryLists.size(); j++){
                if(entryLists.indexOf(displayEntryLists.get(j)) < index){
                    newList.add(displayEntryLists.get(j));
                }else{
                    // The contains check makes the insert happen only once, at the first item at
                    // or above index; the reference check skips the target if it is already shown,
                    // so restoring a shown series adds no duplicate.
                    if(!newList.contains(entryLists.get(index)))newList.add(entryLists.get(index));
                    if(displayEntryLists.get(j) != entryLists.get(index))newList.add(displayEntryLists.get(j));
                }
            }
        }
        // Covers an empty display list and the case where every shown series comes before index.
        if(!newList.contains(entryLists.get(index)))newList.add(entryLists.get(index));


        if(colorStrings.size() > 0 && displayColors.size() > 0){
            for(int j = 0; j < displayColors.size(); j++){
                // Colours are placed by their series' key, since two series may share a colour
                // string.
                if(entryKeys.indexOf(displayKeys.get(j)) < index){
                    newColors.add(displayColors.get(j));
                }else{
                    // The colour is inserted when newColors has reached the position the series
                    // took in newList, so the colour and its series end up at the same position.
                    if(newColors.size() == newList.indexOf(entryLists.get(index)))newColors.add(colorStrings.get(index));
                    if(entryKeys.indexOf(displayKeys.get(j)) != index)newColors.add(displayColors.get(j));
                }
            }
        }
        // Appends the colour when the series was appended last, matching the series step above.
        if(newColors.size() == newList.indexOf(entryLists.get(index)))newColors.add(colorStrings.get(index));


        if(displayKeys.size() > 0 && entryKeys.size() > 0){
            for(int j = 0; j < displayKeys.size(); j++){
                if(entryKeys.indexOf(displayKeys.get(j)) < index){
                    newKeys.add(displayKeys.get(j));
                }else{
                    // Keys follow the same insert-once rule as the series pass, with positions in
                    // entryKeys standing for series positions.
                    if(!newKeys.contains(entryKeys.get(index)))newKeys.add(entryKeys.get(index));
                    if(entryKeys.indexOf(displayKeys.get(j)) != index)newKeys.add(displayKeys.get(j));
                }
            }
        }
        if(!newKeys.contains(entryKeys.get(index)))newKeys.add(entryKeys.get(index));


        // The display lists are refilled in place rather than replaced, so the field objects keep
        // their identity, and the chart is then rebuilt in the new order.
        displayEntryLists.clear();displayEntryLists.addAll(newList);
        displayColors.clear();displayColors.addAll(newColors);
        displayKeys.clear();displayKeys.addAll(newKeys);
        refreshChart(newList,newColors,newKeys);
    }

    /**
     * Replaces the key, colour and date lists with those in the arguments and loads each series
     * from the bundle under its own key, so series i is read from entryKeys[i]. Without arguments,
     * the empty field defaults stay. This must run before setupChart and addDataSets, which read
     * these fields.
     */
    void readArguments(){
        if (getArguments() != null){
            entryKeys  = getArguments().getStringArrayList("entryKey");
            colorStrings  = getArguments().getStringArrayList("colorString");
            entryLists.clear();
            for(int i = 0; i < entryKeys.size(); i++){
                List<Entry> entries = new ArrayList<>();
                entries = getArguments().getParcelableArrayList(entryKeys.get(i));
                entryLists.add(entries);
            }
            dateTimes = getArguments().getStringArrayList("dateTime");
        }

    }

    /**
     * Expects an 8-character date and joins characters 4–5 and 6–7 with a slash, so "12345678"
     * becomes "56/78"; null or any other length gives an empty string.
     */
    public String formatMonthDay(String dataTime){
        if(dataTime != null && dataTime.length() == 8) {
            return dataTime.substring(4, 6) + "/" + dataTime.substring(6, 8);
        }else{
            return "";
        }
    }

    /**
     * Same 8-character rule, dropping only the first two characters, so "12345678" becomes
     * "34/56/78".
     */
    public String formatFullDate(String dateTime) {
        if (dateTime != null && dateTime.length() == 8) {
            return dateTime.substring(2, 4) + "/" + dateTime.substring(4, 6) + "/" + dateTime.substring(6, 8);
        }else {
            return "";
        }
    }

    /**
     * Builds the first chart data with one line per series on the left axis, drawn linearly with a
     * dashed highlight and no circles, fill or values. A colour string is parsed only when it is
     * non-empty; otherwise the data set keeps its default colour. colorStrings must be at least as
     * long as entryLists. With no series nothing is done, so the no-data text and the mark view
     * setup below apply only when data exists.
     */
    void addDataSets(){
        if (null != entryLists && entryLists.size() > 0){
            List<ILineDataSet> dataSets = new ArrayList<>();
            for(int i = 0; i < entryLists.size(); i++) {
                LineDataSet lineDataSet = new LineDataSet(entryLists.get(i), null);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setHighlightLabelTextSize(DensityUtils.spToPx(getResources(),9));
                lineDataSet.setLineChartType(1);
                lineDataSet.setYHighlightFollowMotionEvent(true);
                lineDataSet.setHighLightColor(ContextCompat.getColor(getContext(), highlightColorRes));
                lineDataSet.setHighlightLabelBgColor(ContextCompat.getColor(getContext(), gridColorRes));
                lineDataSet.setHighlightLabelColor(ContextCompat.getColor(getContext(), highlightLabelColorRes));
                float size = Utils.convertDpToPixel(4f);
                lineDataSet.enableDashedHighlightLine(size, size, 0f);
                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                if (colorStrings.get(i) != null && !TextUtils.isEmpty(colorStrings.get(i)) ){
                    lineDataSet.setColor(Color.parseColor(colorStrings.get(i)));
                }
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setDrawValues(false);
                dataSets.add(lineDataSet);
            }

            LineData chartData = new LineData(dataSets);;
            lineChart.setData( chartData);
            lineChart.setNoDataText("暂无数据");
            lineChart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.common_no_data_color));
            // The mark view gets the full lists here; markView is used without a check, so
            // initMarkView must already have run.
            markView.setData(lineChart,colorStrings,entryKeys,dateTimes);
            markView.setSize(entryLists.size());
            // After the first load every series is shown, so the display lists start as copies of
            // the full lists.
            displayEntryLists.clear();
            displayColors.clear();
            displayKeys.clear();
            displayEntryLists.addAll(entryLists);
            displayColors.addAll(colorStrings);
            displayKeys.addAll(entryKeys);
        }
    }

    /**
     * Styles the chart and installs the gesture handler, with this fragment as both its event
     * listener and its touch callback, which routes the drag and long-press callbacks above back
     * here. Scaling, the legend and the description are off, and only the left axis is shown, with
     * its labels inside the chart. This must follow readArguments, because setXLabels receives the
     * dateTimes list held at that moment.
     */
    void setupChart() {
        lineChart.setBackgroundColor(getContext().getResources().getColor(R.color.common_background));
        lineChart.setGridBackgroundColor(ContextCompat.getColor(getContext(), gridBackgroundColorRes));
        lineChart.setDrawMarkers(true);
        lineChart.setDrawBorders(true);
        ChartGestureHandler2 gestureListener = new ChartGestureHandler2();
        gestureListener.setEventListener(this);
        gestureListener.setEnabled(false);
        gestureListener.setDragMode(3);
        gestureListener.setTouchCallback(this);
        lineChart.setOnChartGestureListener(gestureListener);
        lineChart.setDrawBorders(false);
        lineChart.setScaleEnabled(false);
        lineChart.getDescription().setEnabled(false);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        YAxis yAxis = lineChart.getAxisLeft();
        // Passing true forces exactly seven evenly spaced labels; the X axis below does the same
        // with four.
        yAxis.setLabelCount(7, true);
        yAxis.setTextColor(ContextCompat.getColor(getContext(),labelTextColorRes));
        yAxis.setDrawLabels(true);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setEnabled(true);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setGridColor(ContextCompat.getColor(getContext(),R.color.common_grid_color));
        // Value labels show Y to two decimals, and a null entry or a NaN Y gives an empty label
        // instead.
        yAxis.setEntryValueFormatter((entry, axis) -> entry != null && !Float.isNaN(entry.getY()) ? DecimalMath.toFixedString(entry.getY(), 2) : "");

        // The right axis is switched off entirely; every data set is bound to the left axis.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        rightAxis.setGridColor(ContextCompat.getColor(getContext(), gridColorRes));

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setLabelCount(4, true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setEnabled(true);
        xAxis.setGridLineWidth(1);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), gridColorRes));
        xAxis.setGridDashedLineColor(ContextCompat.getColor(getContext(), gridColorRes));
        xAxis.setGridColor(ContextCompat.getColor(getContext(), gridColorRes));
        xAxis.setTextColor(ContextCompat.getColor(getContext(), labelTextColorRes));
        // These formatters read the dateTimes field each time a label is drawn, so they see the
        // list that readArguments assigns.
        xAxis.setEntryValueFormatter((entry, axis) -> formatEntryLabel(entry,axis));
        xAxis.setValueFormatter((value, axis) -> formatDateLabelAt(value, axis));
        xAxis.setXLabels(dateTimes);
        xAxis.setShowXLabels(true);
    }

    /**
     * Inflates the mark view from its stub, which is found through getView() because that is set
     * by the time onViewCreated runs. A ViewStub can be inflated only once, so this runs once per
     * created view. The show listener sends the reported gravity to setMarkGravity.
     */
    void initMarkView(View view){
        ViewStub stub = (ViewStub) getView().findViewById(R.id.stub_mark_view);
        View v = stub.inflate();
        FundMarkView boundView = (FundMarkView) v.findViewById(R.id.fund_mark_view);
        if (markView != boundView) {
                markView = boundView;
                markView.setOnShowListner(gravity -> setMarkGravity(gravity));
        }
    }

    /**
     * Caches the chart and the container whose ancestors the touch callbacks block, both taken
     * from the layout inflated in onCreateView.
     */
    void bindViews(View view){
        chartContainer = (RelativeLayout) view.findViewById(R.id.ll_chart_container);
        lineChart = (FundLineChart) view.findViewById(R.id.line_chart);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The session calls before and after bracket the inflation and view binding.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.nortevio.stock.chart.FundChartFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_fund_chart, container, false);
        bindViews(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.nortevio.stock.chart.FundChartFragment");
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the mark view must exist before addDataSets uses it, and the
        // arguments must be read before setupChart and addDataSets use the lists.
        initMarkView(view);
        readArguments();
        setupChart();
        addDataSets();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Hides the series at full-list position index by removing it from the three display lists,
     * then redraws. The colour is removed by the key's position in displayKeys before the key
     * itself goes, since that lookup finds nothing once the key is removed. An index outside the
     * full lists, or a series already hidden, leaves the lists unchanged and just redraws.
     */
    public void removeEntryAt(int index) {
        if(markView != null) markView.hide();
        for(int i = 0;i < entryLists.size();i++) {
            if (i == index) {
                displayEntryLists.remove(entryLists.get(i));
            }
        }
        for(int i = 0; i < colorStrings.size(); i++){
            if( i == index && displayKeys.contains(entryKeys.get(i))){
                displayColors.remove(displayKeys.indexOf(entryKeys.get(i)));
            }
        }
        for(int i = 0; i < entryKeys.size(); i++){
            if( i == index){
                displayKeys.remove(entryKeys.get(i));
            }
        }
        refreshChart(displayEntryLists,displayColors,displayKeys);
    }

    /**
     * Rebuilds the chart data from the given lists, with the same line styling as addDataSets,
     * passes the new count, colours and keys to the mark view, and redraws. The parameters shadow
     * the fields of the same names, so only the passed lists are used, and colorStrings must be at
     * least as long as entryLists. An empty series list leaves the chart with empty data.
     */
    void refreshChart(List<List<Entry>> entryLists,List<String> colorStrings,List<String> entryKeys) {
        List<ILineDataSet> lineDataSets = new ArrayList<>();
        if (null != entryLists && entryLists.size() > 0) {
            for (int i = 0; i< entryLists.size(); i++){
                LineDataSet lineDataSet = new LineDataSet(entryLists.get(i), null);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setHighlightLabelTextSize(DensityUtils.spToPx(getResources(),9));
                lineDataSet.setLineChartType(1);
                lineDataSet.setHighLightColor(ContextCompat.getColor(getContext(), highlightColorRes));
                lineDataSet.setHighlightLabelBgColor(ContextCompat.getColor(getContext(),gridColorRes));
                lineDataSet.setHighlightLabelColor(ContextCompat.getColor(getContext(), highlightLabelColorRes));
                float size = Utils.convertDpToPixel(4f);
                lineDataSet.enableDashedHighlightLine(size, size, 0f);
                lineDataSet.setYHighlightFollowMotionEvent(true);
                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                if (colorStrings.get(i) != null && !TextUtils.isEmpty(colorStrings.get(i)) ){
                    lineDataSet.setColor(Color.parseColor(colorStrings.get(i)));
                }
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setDrawValues(false);
                lineDataSets.add(lineDataSet);
            }
        }
        LineData data = new LineData(lineDataSets);
        lineChart.setData(data);
        if (markView != null) {
            markView.setSize(entryLists.size());
            markView.setColorsAndLabels(colorStrings,entryKeys);
        }
        // invalidate makes the chart redraw with the data just set.
        lineChart.invalidate();
    }

    @Override
    public boolean onChartTouch(Chart chart, MotionEvent me) {
        return true;
    }

    @Override
    public boolean onChartTouchDown(Chart chart, MotionEvent me) {
        return true;
    }

    /**
     * Each lifecycle override only wraps the framework call with tracing session and analytics
     * calls, leaving the fragment's own behaviour unchanged.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.nortevio.stock.chart.FundChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.nortevio.stock.chart.FundChartFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.nortevio.stock.chart.FundChartFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.nortevio.stock.chart.FundChartFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }
}
