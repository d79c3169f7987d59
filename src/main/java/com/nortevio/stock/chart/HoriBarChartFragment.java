/*
 * Draws a static horizontal bar chart from bar entries in the arguments, with up to three
 * reference values drawn as limit lines. onViewCreated reads the entries and the avg, ylw and zcw
 * values, then widens the X range so that every entry and reference value fits. It pads that range
 * by 1% and lowers the value floor, then sets the axes, lines and data in one pass. Touch, drag
 * and zoom are turned off, so no user action changes the view.
 */
package com.nortevio.stock.chart;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.util.QuoteFormatter;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HoriBarChartFragment extends Fragment   {
    List<BarEntry> entries = new ArrayList<>();

    HorizontalBarChart barChart;
    /**
     * Reference values from the arguments; a value of 0 gets no limit line.
     */
    float avgValue = 0.f;
    float ylwValue = 0.f;
    float zcwValue = 0.f;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.nortevio.stock.chart.HoriBarChartFragment", container);
        View view = inflater.inflate(R.layout.fragment_hori_bar_chart,container,false);
        barChart = view.findViewById(R.id.hor_bar_chart);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.nortevio.stock.chart.HoriBarChartFragment");
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment expects arguments to be set; Bundle.getFloat returns 0 for a missing key,
        // which the limit-line step treats as absent.
        entries = getArguments().getParcelableArrayList("entries");
        ylwValue = getArguments().getFloat("ylw");
        zcwValue = getArguments().getFloat("zcw");
        avgValue = getArguments().getFloat("avg");

        // One pass finds the largest and smallest entry X and the smallest Y, seeding all three
        // from the first entry; with no entries all three stay 0.
        float maxX = 0;
        float minX = 0;
        float minY = 0;
        for(int i = 0 ; i < entries.size();i++){
            if (i == 0){
                maxX = entries.get(i).getX();
                minX = entries.get(i).getX();
                minY = entries.get(i).getY();
            }else{
                if(maxX < entries.get(i).getX()){
                    maxX = entries.get(i).getX();
                }
                if(minX > entries.get(i).getX()){
                    minX = entries.get(i).getX();
                }
                if(minY > entries.get(i).getY()){
                    minY = entries.get(i).getY();
                }
            }
        }
        // Each reference value then widens the X range: entries spanning 5 to 10 with avg 12, ylw
        // 7 and zcw 6 give 5 to 12. A reference value of 0 takes part too, so it pulls the range
        // out to include 0.
        if(maxX < avgValue){
            maxX =  avgValue;
        }
        if(maxX < ylwValue){
            maxX =  ylwValue;
        }if(maxX < zcwValue){
            maxX =  zcwValue;
        }
        if (minX > avgValue){
            minX = avgValue;
        }
        if (minX > ylwValue){
            minX = ylwValue;
        }
        if (minX > zcwValue){
            minX = zcwValue;
        }
        // Pads the range by 1% on each side, so a min of 100 and a max of 200 become 99 and 202.
        // The X bounds move outward for negative values too, so a minimum of -100 becomes -101.
        minX =(float) (minX - Math.abs(minX)*0.01);
        maxX =(float) (maxX + Math.abs(maxX)*0.01);
        // The value floor is scaled rather than offset, so a smallest Y of 50 becomes 49.5.
        minY = (float) (minY*0.99);

        barChart.setDrawBorders(true);
        barChart.setBorderWidth(1);
        barChart.setBorderColor(Color.parseColor("#242424"));
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setForm(Legend.LegendForm.NONE);
        barChart.getLegend().setEnabled(false);
        // Touch, click, double-tap zoom and drag are all disabled, which keeps the chart static.
        barChart.setTouchEnabled(false);
        barChart.setOnClickListener(null);
        barChart.setOnTouchListener(null);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setMaxVisibleValueCount(100);

        // Both value axes stay hidden, but each gets minY as its minimum, so the value range
        // starts at the lowered floor on either side.
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisLeft().setAxisMinimum(minY);

        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setAxisMinimum(minY);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawAxisLine(false);

        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setShowXLabels(true);
        barChart.getXAxis().setDrawLabels(true);
        // Five labels are forced evenly across the padded range; with bounds of 99 and 202 they
        // fall at 99, 124.75, 150.5, 176.25 and 202.
        barChart.getXAxis().setLabelCount(5, true);
        barChart.getXAxis().setEnabled(true);

        barChart.getXAxis().setTextColor(Color.parseColor("#575859"));
        barChart.getXAxis().setAxisMaximum(maxX);
        barChart.getXAxis().setAxisMinimum(minX);
        barChart.getXAxis().setGridLineWidth(0.5f);
        barChart.getXAxis().setTextSize(9);
        barChart.getXAxis().setAxisLineWidth(0.5f);
        barChart.getXAxis().setGridDashedLineColor(Color.parseColor("#575859"));
        barChart.getXAxis().setAxisLineColor(Color.parseColor("#575859"));
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        barChart.getXAxis().setGridColor(Color.parseColor("#575859"));
        barChart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return QuoteFormatter.formatChange(value,true, 3);
            }
            });


        // Three limit lines are built at the reference values, each labelled "@": the average line
        // is solid with text size 9, the zcw line is solid, and the ylw line is dashed 10 on and
        // 10 off.
        LimitLine avgline = new LimitLine(avgValue,"@");
        avgline.setLineWidth(0.5f);
        avgline.setTextSize(9);
        barChart.getXAxis().setDrawLimitLinesBehindData(false);

        avgline.setLineColor(Color.parseColor("#3385FF"));
        avgline.disableDashedLine();

        LimitLine zcwLine = new LimitLine(zcwValue,"@");
        zcwLine.setLineWidth(0.5f);
        zcwLine.setLineColor(Color.parseColor("#888A8C"));
        zcwLine.disableDashedLine();

        LimitLine ylwLine = new LimitLine(ylwValue,"@");
        ylwLine.setLineWidth(0.5f);
        ylwLine.setLineColor(Color.parseColor("#ADAFB3"));
        ylwLine.enableDashedLine(10f,10f,0);
        barChart.getXAxis().setDrawLimitLinesBehindData(false);
        // Existing limit lines are cleared before adding, so a repeat run does not stack
        // duplicates.
        barChart.getXAxis().removeAllLimitLines();

        // A reference value of exactly 0, including a missing one, gets no line.
        if (avgValue!=0)
        {
            barChart.getXAxis().addLimitLine(avgline);
        }

        if (zcwValue != 0){

            barChart.getXAxis().addLimitLine(zcwLine);
        }

        if (ylwValue !=  0){
            barChart.getXAxis().addLimitLine(ylwLine);
        }

        barChart.setMinOffset(10);
        barChart.setExtraBottomOffset(10);
        barChart.setExtraTopOffset(10);
        barChart.setVisibleXRangeMaximum(entries.size());

        BarDataSet barDataSet = new BarDataSet(entries,"");

        BarData barData = new BarData(barDataSet);
        barData.setDrawValues(false);
        // Resetting the scale minima and refreshing the viewport with an identity matrix clears
        // any zoom or translation before the data is attached.
        barChart.setScaleMinima(1,1);
        barChart.getViewPortHandler().refresh(new Matrix(),barChart,true);

        barChart.setData(barData);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Like the other lifecycle overrides, this only wraps the framework call with tracing session
     * and analytics calls.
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
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.nortevio.stock.chart.HoriBarChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.nortevio.stock.chart.HoriBarChartFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.nortevio.stock.chart.HoriBarChartFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.nortevio.stock.chart.HoriBarChartFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }
}
