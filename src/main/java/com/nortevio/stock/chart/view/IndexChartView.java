/*
 * Draws an indicator chart for the indicator type the adapter reports, such as volume, MACD, KDJ,
 * RSI or OBV. initChartStyle sets the viewport, gesture and axis styling, and it does the axis
 * part through initAxisStyle. When a shared gesture handler reports a new visible range,
 * onVisibleRangeChanged passes the count to both the adapter and the x-axis transformer, then
 * loads that slice through the adapter. updateAxisRange then chooses the y-axis scaling and
 * formatter for the current indicator type. Each indicator keeps its formatter in a field, and the
 * setters can replace any of them.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.DecimalAxisFormatter;
import com.nortevio.stock.chart.formatter.VolumeValueFormatter;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.style.ChartTheme.CandleTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.view.adapter.MainChartAdapter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CombinedData;

public class IndexChartView<T extends MainChartAdapter> extends ChartView<T> implements
        ChartGestureHandler2.Host {
  /**
   * Used for any indicator type that updateAxisRange does not match by name; it shows two decimals
   * unless replaced.
   */
  private IAxisValueFormatter defaultAxisFormatter;
  /**
   * MACD values show three decimals.
   */
  private IAxisValueFormatter macdValueFormatter = new DecimalAxisFormatter(3, true);
  private IAxisValueFormatter rsiValueFormatter;
  private IAxisValueFormatter kdjValueFormatter;
  private IAxisValueFormatter percentValueFormatter;
  private VolumeValueFormatter volumeValueFormatter;

  public IndexChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    new PercentFormatter();
    rsiValueFormatter = new DecimalAxisFormatter(0, true);
    kdjValueFormatter = new DecimalAxisFormatter(0, true);
    volumeValueFormatter = new VolumeValueFormatter();
    defaultAxisFormatter = new DecimalAxisFormatter(2, true);
  }

  @Override
  public void onVisibleRangeChanged(int visibleCount, int leftShift, int maxLeftShift, String indicatorType) {
    // A count of zero or less keeps the previous display count, but the data for the new shift is
    // still reloaded.
    if (visibleCount > 0) {
      adapter.setDisplayCount(visibleCount);
      getRendererXAxis().getTransformer().setDisplayCount(visibleCount);
    }
    // The adapter turns leftShift and maxLeftShift into the slice of data that updateData shows.
    updateData(adapter.loadRange(leftShift, maxLeftShift));
  }

  @Override
  protected void initChartStyle() {
    // Converts 8dp to pixels for the current screen density; this is the only non-zero inset and
    // it sits on the left.
    float dp2px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.f, getResources().getDisplayMetrics());
    setMaxVisibleValueCount(0);
    setViewPortOffsets(dp2px, .0f, .0f, .0f);
    mViewPortHandler.restrainViewPort(dp2px, .0f, .0f, .0f);
    setDescription(null);
    setScaleYEnabled(false);
    setScaleXEnabled(true);
    setPinchZoom(false);
    setDoubleTapToZoomEnabled(false);
    setDrawGridBackground(true);
    setLogEnabled(false);
    setAutoPerformHighlight(false);
    setCustomScaleEnable(true);
    // The chart starts with a display count of 66 bars until onVisibleRangeChanged supplies a
    // positive count.
    getRendererXAxis().getTransformer().setDisplayCount(66);
    initAxisStyle();
    getLegend().setEnabled(false);
  }

  @Override
  public CombinedChart.DrawOrder[] getDrawOrder() {
    // Layers are drawn in array order, so lines land over bars and bars land over candles.
    return new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE,
        CombinedChart.DrawOrder.BAR,
        CombinedChart.DrawOrder.LINE};
  }

  @Override
  protected void updateAxisRange(CombinedData data) {
    // Without a valid adapter, the axis keeps whatever settings the last call left.
    if (adapter == null || !adapter.isValid()) return;
    com.github.mikephil.charting.components.YAxis yAxis = getAxisLeft();

    if (adapter.getIndicatorType().equals("MACD")) {
      yAxis.setLabelCount(3, true);
    } else {
      yAxis.setLabelCount(3, true);
    }
    // Each call first restores 20% headroom and automatic bounds, so the fixed bounds set for RSI
    // do not carry over to the next indicator type.
    yAxis.setSpaceTop(20.0f);
    yAxis.setSpaceBottom(20.0f);
    yAxis.resetAxisMaximum();
    yAxis.resetAxisMinimum();
    if (adapter.getIndicatorType().equals("VOLUME")) {
      // Volume bars grow from zero, so no space is kept below the base.
      yAxis.setStartAtZero(true);
      yAxis.setSpaceBottom(0.0f);
      // Category type 3 shows whole numbers and every other type shows two decimals; the unit
      // comes from the same category info.
      volumeValueFormatter.setDecimalDigits(adapter.getCategoryInfo().type == 3 ? 0 : 2);
      volumeValueFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
      yAxis.setValueFormatter(volumeValueFormatter);
    } else if (adapter.getIndicatorType().equals("KDJ")) {
      yAxis.setValueFormatter(kdjValueFormatter);
    } else if (adapter.getIndicatorType().equals("MACD")) {
      yAxis.setValueFormatter(macdValueFormatter);
    } else if (adapter.getIndicatorType().equals("RSI")) {
      // RSI is pinned to the fixed range 0 to 100 instead of the data range.
      yAxis.setAxisMinimum(0);
      yAxis.setAxisMaximum(100);
      yAxis.setValueFormatter(rsiValueFormatter);
    } else if (adapter.getIndicatorType().equals("OBV")) {
      // OBV shares the volume formatter and its unit, but the decimal digits stay at whatever the
      // last VOLUME pass set.
      yAxis.setSpaceBottom(0.0f);
      yAxis.setValueFormatter(volumeValueFormatter);
      volumeValueFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
    } else {
      yAxis.setValueFormatter(defaultAxisFormatter);
    }
  }

  public void initAxisStyle() {
    // Colours are read from the shared candle theme each time this runs, so calling it again picks
    // up the current theme values.
    CandleTheme theme = ChartTheme.instance.candle;

    setGridBackgroundColor(theme.background);
    setBackgroundColor(theme.background);

    XAxis x = getXAxis();
    x.setPosition(XAxis.XAxisPosition.BOTTOM);
    x.setSpaceMax(0.5f);
    // Half an x unit before the first entry and after the last keeps the end bars from being cut
    // off.
    x.setAxisMinimum(-0.5f);
    // Labels are hidden, so only the grid lines mark x positions.
    x.setDrawLabels(false);
    x.setDrawGridLines(true);
    x.setDrawAxisLine(false);

    // x轴的刻度线
    x.setLabelCount(5, true);
    x.setGridLineCount(5);
    x.setGridLineWidth(0.5f);
    x.setAxisLineWidth(1f);
    x.setGridColor(theme.gridColor2);
    x.setAxisLineColor(theme.gridColor);
    x.setTextColor(theme.textSecondary);

    com.github.mikephil.charting.components.YAxis y = getAxisLeft();
    y.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.INSIDE_CHART);
    y.setTextColor(theme.text);
    y.setGridColor(theme.gridColor2);
    y.setGridLineWidth(0.5f);

    // Starts with two evenly spaced labels; updateAxisRange raises this to three once it runs with
    // a valid adapter.
    y.setLabelCount(2, true);
    y.setXOffset(.0f);
    y.setGridLineWidth(0.5f);
    y.setAxisLineWidth(1f);
    y.setDrawGridLines(true);
    y.setDrawTopYLabelEntry(true);
    y.setDrawAxisLine(false);
    y.setGridColor(theme.gridColor2);
    y.setAxisLineColor(theme.gridColor2);
    y.setGridDashedLineColor(theme.gridColor2);
    y.setInverted(false);
    y.setDrawBottomYLabelEntry(true);

    com.github.mikephil.charting.components.YAxis right = getAxisRight();
    // Only the left axis is used.
    right.setEnabled(false);

    // Applies the new styling to the current data.
    notifyDataSetChanged();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  /**
   * Takes effect on the next updateAxisRange call, which assigns the formatter to the axis.
   */
  public void setDefaultAxisFormatter(IAxisValueFormatter defaultAxisFormatter) {
    this.defaultAxisFormatter = defaultAxisFormatter;
  }

  public void setMacdValueFormatter(IAxisValueFormatter macdValueFormatter) {
    this.macdValueFormatter = macdValueFormatter;
  }

  @Override
  public void setOnChartGestureListener(com.github.mikephil.charting.listener.OnChartGestureListener l) {
    // Detaches this view from the previous gesture handler before replacing it, so the old handler
    // stops driving this view.
    if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureHandler2) {
      ((ChartGestureHandler2) getOnChartGestureListener()).removeHost(this);
    }
    super.setOnChartGestureListener(l);

    // Registers with the new handler so it can call this view's host methods, such as
    // onVisibleRangeChanged.
    if (l != null && l instanceof ChartGestureHandler2) {
      ((ChartGestureHandler2) l).addHost(this);
    }
  }

  public void setPercentValueFormatter(IAxisValueFormatter percentValueFormatter) {
    this.percentValueFormatter = percentValueFormatter;
  }

  /**
   * The replacement receives its unit and digit settings on the next VOLUME or OBV pass of
   * updateAxisRange.
   */
  public void setVolumeValueFormatter(VolumeValueFormatter volumeValueFormatter) {
    this.volumeValueFormatter = volumeValueFormatter;
  }
}
