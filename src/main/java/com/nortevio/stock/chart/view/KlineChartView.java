/*
 * Draws the candlestick chart with line overlays, date labels along the bottom, and prices on an
 * axis inside the left edge. init installs a custom x-axis renderer and chart renderer.
 * initChartStyle sets the insets and gesture options, then calls initAxisStyle, which creates the
 * y formatter that updateAxisRange later sets to the adapter's price precision. The view joins a
 * shared ChartGestureHandler2 as a host and reloads the adapter's slice whenever the visible range
 * changes.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.DecimalAxisFormatter;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.render.ChartDrawRenderer;
import com.nortevio.stock.chart.render.ColoredXAxisRenderer;
import com.nortevio.stock.chart.style.ChartTheme.CandleTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.github.mikephil.charting.formatter.IEntryAxisValueFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.XAxisRenderer;

public class KlineChartView<T extends CandleChartAdapter> extends ChartView<T> implements
        ChartGestureHandler2.Host {
  /**
   * Created once in initAxisStyle and reused; updateAxisRange sets its digit count, so
   * initAxisStyle must run before that call.
   */
  private DecimalAxisFormatter yAxisFormatter;

  public KlineChartView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KlineChartView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onVisibleRangeChanged(int visibleCount, int leftShift, int maxLeftShift, String indicatorType) {
    // A count of zero or less keeps the previous display count, but the slice is still reloaded.
    if (visibleCount > 0) {
      adapter.setDisplayCount(visibleCount);
      getRendererXAxis().getTransformer().setDisplayCount(visibleCount);
    }

    updateData(adapter.loadRange(leftShift, maxLeftShift));
  }

  @Override
  protected void initChartStyle() {
    // The 20dp bottom inset leaves room for the x labels, and 8dp of padding goes on each side.
    float dp2px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.f, getResources().getDisplayMetrics());
    float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.f, getResources().getDisplayMetrics());
    setMaxVisibleValueCount(0);
    setViewPortOffsets(padding, .0f, padding, dp2px);
    mViewPortHandler.restrainViewPort(padding, .0f, padding, dp2px);
    setDescription(null);
    setScaleYEnabled(false);
    setScaleXEnabled(true);
    setPinchZoom(false);
    setDoubleTapToZoomEnabled(false);
    setDrawGridBackground(true);
    setLogEnabled(false);
    setAutoPerformHighlight(false);
    setCustomScaleEnable(true);
    getRendererXAxis().getTransformer().setDisplayCount(66);
    setDrawLineLabel(false); // 不显示线段的标签
    initAxisStyle();
    getLegend().setEnabled(false);
  }

  @Override
  public CombinedChart.DrawOrder[] getDrawOrder() {
    // Candles are drawn first and lines on top of them; this chart has no bar layer.
    return new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE};
  }

  @Override
  protected void updateAxisRange(CombinedData data) {
    XAxis x = getXAxis();
    // Time labels are fetched only when the x axis actually draws labels.
    if (x.isEnabled() && x.isDrawLabelsEnabled()) {
      x.setXLabels(adapter.getTimeLabels());
    }

    if (data != null) {
      com.github.mikephil.charting.components.AxisBase yAxis = getAxisLeft();
      // 重新确定YAxis的范围
      float min = data.getYMin() == Float.MAX_VALUE ? -1f : data.getYMin();
      float max = data.getYMax() == -Float.MAX_VALUE ? 1f : data.getYMax();
      // A nearly flat series larger than 1 in magnitude gets a one-unit margin on each side. For
      // example, every value at 12.50 gives an axis from 11.50 to 13.50. Small flat values and any
      // real spread use automatic bounds.
      if (Math.abs(min - max) < 0.01 && (Math.abs(min) > 1 || Math.abs(max) > 1)) {
        yAxis.setAxisMinimum(min - 1);
        yAxis.setAxisMaximum(max + 1);
      } else {
        yAxis.resetAxisMinimum();
        yAxis.resetAxisMaximum();
      }
    }

    // Matches the axis labels to the price precision the adapter reports; for example, 3 digits
    // shows 1.234.
    yAxisFormatter.setDigits(adapter.getLastPriceDigits());
  }

  public void initAxisStyle() {
    XAxisRenderer xRenderer = this.mXAxisRenderer;
    // Lets the custom renderer set up its paint each time the styling is applied.
    if (xRenderer != null && xRenderer instanceof ColoredXAxisRenderer) {
      ((ColoredXAxisRenderer) xRenderer).initPaint();
    }

    CandleTheme theme = ChartTheme.instance.candle;

    setGridBackgroundColor(theme.background);
    setBackgroundColor(theme.background);

    XAxis x = getXAxis();
    x.setPosition(XAxis.XAxisPosition.BOTTOM);
    x.setYOffset(.0f);
    x.setSpaceMax(0.5f);
    x.setAxisMinimum(-0.5f);
    x.setDrawGridLines(true);

    x.setGridLineCount(5);

    x.setGridColor(theme.gridColor2);
    x.setGridLineWidth(0.5f);
    x.setAxisLineWidth(1f);
    x.setTextSize(11f);
    x.setDrawAxisLine(false);
    x.setAxisLineColor(theme.gridColor);
    x.setTextColor(theme.textSecondary);

    // Builds the label for a single entry from the QuoteData it carries. Intraday line types show
    // month-day and hours:minutes, and other types show the full date; both add the full weekday
    // name. Returns an empty string when the entry has no data, or when the adapter or its line
    // type is missing.
    x.setEntryValueFormatter(new IEntryAxisValueFormatter() {
      @Override
      public String getFormattedValue(Entry value, com.github.mikephil.charting.components.AxisBase axis) {
        QuoteData data = (QuoteData) value.getData();
        if (data == null || adapter == null || adapter.getLineType() == null) {
          return "";
        }
        if (ChartDataBuilder.isIntraday(adapter.getLineType())) {
          return data.tradeDate.toString("MM-dd HH:mm EEEE");
        } else {
          return data.tradeDate.toString("yyyy-MM-dd EEEE");
        }
      }
    });

    com.github.mikephil.charting.components.YAxis y = getAxisLeft();
    y.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.INSIDE_CHART);
    y.setTextColor(theme.text);
    y.setGridColor(theme.gridColor2);
    y.setGridLineWidth(0.5f);

    // Five evenly spaced price labels, with the top and bottom entries included.
    y.setLabelCount(5, true);
    y.setTextSize(10f);
    y.setZeroLineWidth(3f);
    y.setDrawGridLines(true);
    y.setXOffset(.0f);
    y.setDrawAxisLine(true);
    y.setDrawBottomYLabelEntry(true);
    y.setDrawTopYLabelEntry(true);
    // The null check keeps the same instance across repeated calls, so the digits set by
    // updateAxisRange are not lost.
    if (yAxisFormatter == null) yAxisFormatter = new DecimalAxisFormatter(2);
    y.setValueFormatter(yAxisFormatter);

    YAxis right = getAxisRight();
    right.setEnabled(false);

    notifyDataSetChanged();
  }

  @Override
  public void setOnChartGestureListener(com.github.mikephil.charting.listener.OnChartGestureListener l) {
    // Detaches from the old handler before replacing it, then registers with the new one, so only
    // the current handler drives this view.
    if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureHandler2) {
      ((ChartGestureHandler2) getOnChartGestureListener()).removeHost(this);
    }
    super.setOnChartGestureListener(l);

    if (l != null && l instanceof ChartGestureHandler2) {
      ((ChartGestureHandler2) l).addHost(this);
    }
  }

  @Override
  protected void init() {
    // The renderers are built after super.init, so mViewPortHandler, mXAxis and
    // mLeftAxisTransformer already exist.
    super.init();
    setDrawMarkerViews(true);

    // init xaxis renderer
    XAxisRenderer renderer = new ColoredXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    renderer.setDrawLabelBackground(true);
    renderer.setDrawFirstLastLabelAligned(true);
    // Replaces the default x renderer; initAxisStyle checks for this type before calling
    // initPaint.
    mXAxisRenderer = renderer;
    // ChartDrawRenderer takes over drawing the chart's data.
    mRenderer = new ChartDrawRenderer(this, mAnimator, getViewPortHandler());
  }
}
