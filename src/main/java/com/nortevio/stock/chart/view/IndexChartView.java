package com.nortevio.stock.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.DecimalAxisFormatter;
import com.nortevio.stock.chart.formatter.VolumeValueFormatter;
import com.nortevio.stock.chart.gesture.ChartGestureHandler2;
import com.nortevio.stock.chart.gesture.ChartGestureListener;
import com.nortevio.stock.chart.style.CandleTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.view.adapter.MainChartAdapter;
import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.c.i_2;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.h_2;
import com.github.mikephil.charting.data.CombinedData;

/**
 * Indicator sub-chart. Each range update picks the y-axis formatter by indicator type: MACD gets 3
 * decimals, RSI and KDJ 0, VOLUME and OBV the volume formatter, and any other type 2.
 */
public class IndexChartView<T extends MainChartAdapter> extends ChartView<T> implements
        ChartGestureHandler2.Host, ChartGestureListener.ChartGestureHost {
  private e_2 defaultAxisFormatter;
  private e_2 macdValueFormatter = new DecimalAxisFormatter(3, true);
  private e_2 rsiValueFormatter;
  private e_2 kdjValueFormatter;
  private e_2 percentValueFormatter;
  private VolumeValueFormatter volumeValueFormatter;

  public IndexChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    new i_2();
    rsiValueFormatter = new DecimalAxisFormatter(0, true);
    kdjValueFormatter = new DecimalAxisFormatter(0, true);
    volumeValueFormatter = new VolumeValueFormatter();
    defaultAxisFormatter = new DecimalAxisFormatter(2, true);
  }

  @Override
  public void onVisibleRangeChanged(int visibleCount, int leftShift, int maxLeftShift, String indicatorType) {
    // A non-positive count keeps the previous display count, but data is still reloaded for the
    // new shift.
    if (visibleCount > 0) {
      adapter.setDisplayCount(visibleCount);
      getRendererXAxis().d().t(visibleCount);
    }
    updateData(adapter.loadRange(leftShift, maxLeftShift));
  }

  @Override
  protected void initChartStyle() {
    // 8dp converted to pixels for the current screen density.
    float dp2px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.f, getResources().getDisplayMetrics());
    setMaxVisibleValueCount(0);
    d0(dp2px, .0f, .0f, .0f);
    u.K(dp2px, .0f, .0f, .0f);
    setDescription(null);
    setScaleYEnabled(false);
    setScaleXEnabled(true);
    setPinchZoom(false);
    setDoubleTapToZoomEnabled(false);
    setDrawGridBackground(true);
    setLogEnabled(false);
    setAutoPerformHighlight(false);
    setCustomScaleEnable(true);
    getRendererXAxis().d().t(66);
    initAxisStyle();
    getLegend().g(false);
  }

  @Override
  protected CombinedChart.a[] getDrawOrder() {
    return new CombinedChart.a[]{CombinedChart.a.CANDLE,
        CombinedChart.a.BAR,
        CombinedChart.a.LINE};
  }

  @Override
  protected void updateAxisRange(CombinedData data) {
    // The axis is left as it is until an adapter is set and valid.
    if (adapter == null || !adapter.isValid()) return;
    com.github.mikephil.charting.components.i_2 yAxis = getAxisLeft();

    if (adapter.getIndicatorType().equals("MACD")) {
      yAxis.e0(3, true);
    } else {
      yAxis.e0(3, true);
    }
    yAxis.L0(20.0f);
    yAxis.K0(20.0f);
    yAxis.M();
    yAxis.N();
    // Types are matched by exact string; an unknown type falls through to the default formatter.
    if (adapter.getIndicatorType().equals("VOLUME")) {
      yAxis.M0(true);
      yAxis.K0(0.0f);
      // Category type 3 shows volume without decimals.
      if (adapter.getCategoryInfo().type == 3) volumeValueFormatter.setDecimalDigits(0);
      volumeValueFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
      yAxis.h0(volumeValueFormatter);
    } else if (adapter.getIndicatorType().equals("KDJ")) {
      yAxis.h0(kdjValueFormatter);
    } else if (adapter.getIndicatorType().equals("MACD")) {
      yAxis.h0(macdValueFormatter);
    } else if (adapter.getIndicatorType().equals("RSI")) {
      // RSI is fixed to 0..100 so the axis does not rescale with the data.
      yAxis.R(0);
      yAxis.Q(100);
      yAxis.h0(rsiValueFormatter);
    } else if (adapter.getIndicatorType().equals("OBV")) {
      // OBV reuses the volume formatter instance, so it shares that formatter's unit and digit
      // settings.
      yAxis.K0(0.0f);
      yAxis.h0(volumeValueFormatter);
      volumeValueFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
    } else {
      yAxis.h0(defaultAxisFormatter);
    }
  }

  public void initAxisStyle() {
    CandleTheme theme = ChartTheme.candle;

    setGridBackgroundColor(theme.background);
    setBackgroundColor(theme.background);

    h_2 x = getXAxis();
    x.r0(h_2.a.BOTTOM);
    x.f0(0.5f);
    x.R(-0.5f);
    x.V(false);
    x.U(true);
    x.T(false);

    // x轴的刻度线
    x.e0(5, true);
    x.p0(5);
    x.c0(0.5f);
    x.P(1f);
    x.Z(theme.gridColor2);
    x.O(theme.gridColor);
    x.h(theme.textSecondary);

    com.github.mikephil.charting.components.i_2 y = getAxisLeft();
    y.J0(com.github.mikephil.charting.components.i_2.b_2.INSIDE_CHART);
    y.h(theme.text);
    y.Z(theme.gridColor2);
    y.c0(0.5f);

    y.e0(2, true);
    y.k(.0f);
    y.c0(0.5f);
    y.P(1f);
    y.U(true);
    y.D0(true);
    y.T(false);
    y.Z(theme.gridColor2);
    y.O(theme.gridColor2);
    y.a0(theme.gridColor2);
    y.F0(false);
    y.A0(true);

    com.github.mikephil.charting.components.i_2 right = getAxisRight();
    right.g(false);

    C();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  /**
   * Formatter setters take effect on the next updateAxisRange call.
   */
  public void setDefaultAxisFormatter(e_2 defaultAxisFormatter) {
    this.defaultAxisFormatter = defaultAxisFormatter;
  }

  public void setMacdValueFormatter(e_2 macdValueFormatter) {
    this.macdValueFormatter = macdValueFormatter;
  }

  /**
   * Detach this view from the old listener before replacing it, so a handler shared by several
   * charts never keeps a stale host.
   */
  @Override
  public void setOnChartGestureListener(com.github.mikephil.charting.f.c_2 l) {
    if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureHandler2) {
      ((ChartGestureHandler2) getOnChartGestureListener()).removeHost(this);
    }
    if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureListener) {
      ((ChartGestureListener) getOnChartGestureListener()).removeHost(this);
    }
    super.setOnChartGestureListener(l);

    // Only one host list is joined; a ChartGestureHandler2 takes precedence over a
    // ChartGestureListener.
    if (l != null) {
      if (l instanceof ChartGestureHandler2) {
        ((ChartGestureHandler2) l).addHost(this);
      } else if (l instanceof ChartGestureListener) {
        ((ChartGestureListener) l).addHost(this);
      }
    }
  }

  public void setPercentValueFormatter(e_2 percentValueFormatter) {
    this.percentValueFormatter = percentValueFormatter;
  }

  public void setVolumeValueFormatter(VolumeValueFormatter volumeValueFormatter) {
    this.volumeValueFormatter = volumeValueFormatter;
  }
}
