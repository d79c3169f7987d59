/*
 * Draws an intraday price line on a combined chart that has a single line layer, with percent
 * labels on the right and price labels on the left. initChartStyle sets fixed styling and
 * placeholder formatters, init swaps in custom axis renderers and the blinking last-price overlay,
 * and createRenderer supplies the line renderer bound to the adapter. Given data, updateAxisRange
 * installs a left-axis formatter that captures the current pre-close and last price, then sets one
 * y range on both axes. The theme methods recolour the axes and end with notifyDataSetChanged,
 * which reloads x-axis label positions. Marker labels are built lazily and see touches first.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.nortevio.quotedata.MarketStatus;
import com.nortevio.stock.chart.formatter.DecimalAxisFormatter;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.render.LastPriceLineRenderer;
import com.nortevio.stock.chart.render.LatestPriceBlinker;
import com.nortevio.stock.chart.render.PercentAxisLabelRenderer;
import com.nortevio.stock.chart.render.SignedAxisLabelRenderer;
import com.nortevio.stock.chart.render.TimeAxisRenderer;
import com.nortevio.stock.chart.marker.MarkerRenderer;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.lorneza.data.Stock;
import com.github.mikephil.charting.formatter.IEntryAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.DataRenderer;

import java.math.BigDecimal;

/**
 * 分时折线图
 */
public class AvgChartView<T extends BaseAvgChartAdapter> extends ChartView<T> implements ChartGestureHandler2.Host {
    /**
     * Set by createRenderer for the LINE layer and kept so that setChartAdapter can hand a new
     * adapter to it. It is null until then.
     */
    private LastPriceLineRenderer lineRenderer;
    // 闪烁价格点
    private LatestPriceBlinker overlayRenderer;
    // 可点击的标签
    private MarkerRenderer labelRenderer;
    /**
     * Picks the x-axis label pattern: full date plus time when true, otherwise hours and minutes
     * only.
     */
    private boolean needShowDetailDate = false;
    // 控制曲线动画
    private boolean showLineAnim = true;
    /**
     * Passed to the marker renderer on every drawMarkers pass, so setting it at any time takes
     * effect on the next draw.
     */
    private MarkerRenderer.MarkerListener labelClickListener = null;
    private String limitColor;

    public AvgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChartStyle() {
        float labelOffsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        float topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // With a limit of 0, the library's entry-count check never passes, so no value text is
        // drawn beside the points.
        setMaxVisibleValueCount(0);
        // The chart and its viewport receive the same offsets: 8dp left, as AvgVolumnChartView's
        // beneath it, and 20dp at the bottom. Keep the two calls in step.
        setViewPortOffsets(topOffset, 0, 0, labelOffsetX);
        mViewPortHandler.restrainViewPort(topOffset, 0, 0, labelOffsetX);
        setDescription(null);
        // Only horizontal zoom is allowed, because the vertical range is set explicitly in
        // updateAxisRange.
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(true);
        setLogEnabled(false);
        setAutoPerformHighlight(false);

        setCustomScaleEnable(true);
        getRendererXAxis().getTransformer().setDisplayCount(66);

        // Colours come from the shared default theme. setupChartStyle swaps in the red or green
        // theme, and resetChartStyle reapplies this one.
        ChartTheme.PriceLineTheme t = ChartTheme.instance.priceLine;
        setGridBackgroundColor(t.background);
        setBackgroundColor(t.background);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // An axis minimum of -0.5 plus 0.5 of extra space at the end leaves half a slot on each
        // side. As a result, points at x 0 and x n-1 are not drawn on the edges.
        xAxis.setSpaceMax(.5f);
        xAxis.setAxisMinimum(-.5f);

        xAxis.setGridColor(t.gridColor2);
        xAxis.setGridLineWidth(.5f);
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(t.gridColor2);

        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);

        xAxis.setYOffset(0);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(t.labelText);
        xAxis.setAvoidFirstLastClipping(true);
        // Labels come from the entry's QuoteData trade date. An entry without data, or with no
        // adapter or line type, gets an empty label.
        xAxis.setEntryValueFormatter(new IEntryAxisValueFormatter() {
            @Override
            public String getFormattedValue(Entry value, com.github.mikephil.charting.components.AxisBase axis) {
                QuoteData data = (QuoteData) value.getData();
                if (data != null && adapter != null && ((BaseAvgChartAdapter) adapter).getLineType() != null) {
                    return data.tradeDate.toString(needShowDetailDate ? "yyyy-MM-dd HH:mm" : "HH:mm");
                }
                return "";
            }
        });

        YAxis leftAxis = getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(t.fill);
        leftAxis.setGridColor(t.gridColor2);
        leftAxis.setGridLineWidth(.5f);
        leftAxis.setGridDashedLineColor(t.leftAxisDash);
        leftAxis.setEnabled(true);
        leftAxis.setGridDashedLineMode(1);
        leftAxis.setZeroLineWidth(3f);
        // Forces five evenly spaced labels between the minimum and maximum that updateAxisRange
        // sets.
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(t.gridColor2);
        leftAxis.setDrawAxisLine(false);

        // Sets an initial digit count, 2 when there is no adapter yet. updateAxisRange replaces
        // this formatter whenever it runs with data.
        leftAxis.setValueFormatter(new DecimalAxisFormatter(adapter == null ? 2 : ((BaseAvgChartAdapter) adapter).getLastPriceDigits()));
        leftAxis.setDrawBottomYLabelEntry(true);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setXOffset(0f);
        leftAxis.setTextSize(10f);
        // No percentage padding is requested above or below the range on either axis.
        leftAxis.setSpaceBottom(0);
        leftAxis.setSpaceTop(0);
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setTextColor(t.fill);
        rightAxis.setGridColor(t.gridColor2);
        rightAxis.setGridLineWidth(.5f);
        rightAxis.setLabelCount(5, true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);

        rightAxis.setXOffset(0f);
        rightAxis.setTextSize(10f);
        rightAxis.setDrawBottomYLabelEntry(true);
        rightAxis.setDrawTopYLabelEntry(true);
        // Shows each axis value as a percent against a reference price that is chosen from the
        // category status and the stock's state. It returns an empty string for no adapter, for a
        // NaN value, or when status 1 or 2 has a zero last price or another status has a zero
        // pre-close.
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                if (getAdapter() == null || Float.isNaN(value)) {
                    return "";
                }
                int closeStatus = getAdapter().getCategoryInfo().status;
                // Stays 0 when the stock or the needed quotation or statistics block is missing,
                // and that 0 is then passed on as the reference.
                float lastPrice = 0;
                // For status 1 or 2, the reference comes from the stock: either its dynamic last
                // price or its statistics pre-close, depending on market status and stock status.
                // Any other status uses the adapter's pre-close.
                if (closeStatus == 1 || closeStatus == 2) {
                    if (getAdapter().getLastPrice() == 0) {
                        return "";
                    }
                    Stock stock = getAdapter().getCategoryInfo().getStock();
                    if (stock != null) {
                        if (closeStatus == 1) {
                            if (MarketStatus.fromStatus(true, stock.status) == MarketStatus.PRE) {
                                if (stock.dynaQuotation != null) {
                                    lastPrice = (float) stock.dynaQuotation.lastPrice;
                                }
                            } else if (stock.statistics != null) {
                                lastPrice = (float) stock.statistics.preClosePrice;
                            }
                        } else {
                            if (stock.status == 3) {
                                if (stock.statistics != null) {
                                    lastPrice = (float) stock.statistics.preClosePrice;
                                }
                            } else {
                                if (stock.dynaQuotation != null) {
                                    lastPrice = (float) stock.dynaQuotation.lastPrice;
                                }
                            }
                        }
                    }
                } else {
                    if (getAdapter().getPreClose() != 0) {
                        lastPrice = getAdapter().getPreClose();
                    } else {
                        return "";
                    }
                }
                // Both the value and the reference are rounded to three decimals before
                // QuoteFormatter turns the pair into a percent string, with 2 passed as the digit
                // count.
                return QuoteFormatter.formatPercentNoSign(
                        (float) DecimalMath.roundToDouble(value, 3),
                        (float) DecimalMath.roundToDouble(lastPrice, 3), 2);
            }
        });
        rightAxis.setSpaceBottom(0);
        rightAxis.setSpaceTop(0);
        getLegend().setEnabled(false);
    }

    @Override
    protected void init() {
        // These assignments run after super.init(), so they win over anything it set for the same
        // fields.
        super.init();

        setDrawMarkers(true);
        // init axis renderers
        mXAxisRenderer = new TimeAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererRight = new PercentAxisLabelRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mAxisRendererLeft = new SignedAxisLabelRenderer(mViewPortHandler, mAxisLeft, mRightAxisTransformer);

        // Created here and stopped in onDetachedFromWindow. It is drawn in onDraw only while
        // showLineAnim is set.
        overlayRenderer = new LatestPriceBlinker(this);
    }

    @Override
    public CombinedChart.DrawOrder[] getDrawOrder() {
        // Only a line layer is requested; the other combined-chart layers are left out.
        return new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE};
    }

    /**
     * Does nothing when data is null. Otherwise it swaps the left-axis formatter for one bound to
     * the current prices, then computes a single y range shared by both axes.
     */
    @Override
    protected void updateAxisRange(CombinedData data) {
        if (data != null) {
            // Pixel margins used only in the wide-range branch below: 10dp is added above the data
            // maximum and 8dp below the data minimum.
            int bottomDp = com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(getContext(), 10);
            int topDp = com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(getContext(), 8);
            // The pre-close is rounded to the digit count the adapter gives for it, and the last
            // price to the last-price digit count. The formatter below captures these final
            // copies, so labels compare against them until the next range update.
            double preClose = DecimalMath.roundToDouble(((BaseAvgChartAdapter) adapter).getPreClose(), ((BaseAvgChartAdapter) adapter).getDecimalDigits(((BaseAvgChartAdapter) adapter).getPreClose()));
            final double preClose1 = preClose;
            double lastPrice = DecimalMath.roundToDouble(((BaseAvgChartAdapter) adapter).getLastPrice(), ((BaseAvgChartAdapter) adapter).getLastPriceDigits());
            final double lastPrice1 = lastPrice;
            com.github.mikephil.charting.components.AxisBase leftY = getAxisLeft();
            com.github.mikephil.charting.components.AxisBase rightY = getAxisRight();

            leftY.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float v, com.github.mikephil.charting.components.AxisBase axis) {
                    if (getAdapter() == null || Float.isNaN(v)) {
                        return "";
                    }
                    // For status 1 or 2, labels compare with the last price, otherwise with the
                    // pre-close. A reference of 0 leaves the label without an @up, @eq or @down
                    // suffix.
                    if (((BaseAvgChartAdapter) adapter).getCategoryInfo().status == 1 || ((BaseAvgChartAdapter) adapter).getCategoryInfo().status == 2) {
                        // The rounded value is what gets compared, but the unrounded v is printed
                        // with fixed digits. For example, with last price 10.00 and 2 digits, v
                        // 10.004 rounds to 10.00 and is tagged @eq.
                        double value = DecimalMath.roundToDouble(v, ((BaseAvgChartAdapter) adapter).getLastPriceDigits());
                        if (lastPrice1 != 0) {
                            if (value > lastPrice1) {
                                return DecimalMath.toFixedString(v, ((BaseAvgChartAdapter) adapter).getLastPriceDigits()) + "@up";
                            }
                            if (value == lastPrice1) {
                                return DecimalMath.toFixedString(v, ((BaseAvgChartAdapter) adapter).getLastPriceDigits()) + "@eq";
                            }
                            return DecimalMath.toFixedString(v, ((BaseAvgChartAdapter) adapter).getLastPriceDigits()) + "@down";
                        } else {
                            return DecimalMath.toFixedString(v, ((BaseAvgChartAdapter) adapter).getLastPriceDigits());
                        }
                    }

                    // The digit count is derived from the captured pre-close, so every label on
                    // this path uses the same count.
                    int digits = ((BaseAvgChartAdapter) adapter).getDecimalDigits(preClose1);
                    double value = DecimalMath.roundToDouble(v, digits);

                    if (preClose1 != 0) {
                        if (value > preClose1) {
                            return DecimalMath.toFixedString(v, digits) + "@up";
                        }
                        if (value == preClose1) {
                            return DecimalMath.toFixedString(v, digits) + "@eq";
                        }
                        return DecimalMath.toFixedString(v, digits) + "@down";
                    } else {
                        return DecimalMath.toFixedString(v, digits);
                    }
                }
            });

            // An empty data set reports Float.MAX_VALUE as its minimum and -Float.MAX_VALUE as its
            // maximum, and both are mapped to 0 here.
            float dataMin = data.getYMin() == Float.MAX_VALUE ? 0 : data.getYMin();
            float bottomMax = data.getYMax() == -Float.MAX_VALUE ? 0 : data.getYMax();
            // Gives one price tick for the last-price digits, for example 0.01 for two digits.
            float floatStep = stepForDigits(((BaseAvgChartAdapter) adapter).getLastPriceDigits());
            // Both the data range and a span of four ticks are taken at last-price scale. A range
            // narrower than four ticks is padded outward in tick steps.
            BigDecimal preDelta = new BigDecimal(Math.abs(bottomMax - dataMin)).setScale(((BaseAvgChartAdapter) adapter).getLastPriceDigits(), BigDecimal.ROUND_HALF_DOWN);
            BigDecimal incrementPreDelta = new BigDecimal(floatStep * 4).setScale(((BaseAvgChartAdapter) adapter).getLastPriceDigits(), BigDecimal.ROUND_HALF_DOWN);

            float bottomMin;
            // With 0 digits (step 1, four ticks = 4), a range of 0.5 scales to 0 and is padded by
            // 2 on each side. A range of 2 gives range 2, so 1 is added on each side. A range of 3
            // gives range 1, so 1 is added only below; each case ends with a span of at least 4.
            if (preDelta.compareTo(incrementPreDelta) < 0) {
                int range = (int) Math.ceil(incrementPreDelta.subtract(preDelta).doubleValue() / floatStep);
                if (preDelta.doubleValue() < floatStep) {
                    floatStep = floatStep * 2;
                    bottomMax = bottomMax + floatStep;
                    bottomMin = dataMin - floatStep;
                } else if (range > 1) {
                    bottomMax = bottomMax + floatStep;
                    bottomMin = dataMin - (range - 1) * floatStep;
                } else {
                    bottomMin = dataMin - floatStep;
                }
            } else {
                // Handles a range of at least four ticks. topPixels is price per pixel of content
                // height. For example, a span of 2.0 over 400px is 0.005 per pixel, so 16px of
                // margin is 0.08 of price.
                float delta = bottomMax - dataMin;
                float topPixels = Math.abs(delta / getViewPortHandler().contentHeight());
                bottomMin = dataMin - topDp * topPixels;
                bottomMax = bottomMax + bottomDp * topPixels;
            }

            // A bound that lands exactly on 0 falls back to the category's high or low, or to
            // pre-close ±1% when those are also 0. For example, a pre-close of 10 gives 10.1 and
            // 9.9.
            if (bottomMax == 0) {
                if (((BaseAvgChartAdapter) adapter).getCategoryInfo().getHigh() != 0) {
                    bottomMax = (float) ((BaseAvgChartAdapter) adapter).getCategoryInfo().getHigh();
                } else {
                    bottomMax = (float) (((BaseAvgChartAdapter) adapter).getCategoryInfo().getPreClose() * 1.01);
                }
            }

            if (bottomMin == 0) {
                if (((BaseAvgChartAdapter) adapter).getCategoryInfo().getLow() != 0) {
                    bottomMin = (float) ((BaseAvgChartAdapter) adapter).getCategoryInfo().getLow();
                } else {
                    bottomMin = (float) (((BaseAvgChartAdapter) adapter).getCategoryInfo().getPreClose() * 0.99);
                }
            }
            leftY.setAxisMinimum(bottomMin);
            leftY.setAxisMaximum(bottomMax);

            // The right axis gets the identical range, which keeps its percent labels level with
            // the price labels on the left.
            rightY.setAxisMinimum(bottomMin);
            rightY.setAxisMaximum(bottomMax);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the blinker, which init() creates; this requires init() to have run before detach.
        overlayRenderer.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The blinker is drawn after the chart so it sits on top. Clearing showLineAnim only skips
        // drawing; the blinker is stopped only on detach.
        if (showLineAnim) {
            overlayRenderer.draw(canvas);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After super has rebuilt the data, the x label positions are recomputed from the current
        // content rect.
        if (adapter != null) {
            ((TimeAxisRenderer) mXAxisRenderer).setXValues(((BaseAvgChartAdapter) adapter).getXAxisValues(mViewPortHandler.getContentRect()));
        }
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        super.drawMarkers(canvas);
        // The marker renderer is created on the first draw where the adapter has pending items,
        // and kept even if the list later empties. This line needs a non-null adapter.
        if (labelRenderer == null && getAdapter().getPendingItems().size() > 0) {
            labelRenderer = new MarkerRenderer(this);
        }
        if (labelRenderer != null) {
            labelRenderer.draw(canvas);
            // Set after drawing on every pass, so a listener given to setOnLabelClickedListener
            // reaches the renderer by the next draw.
            labelRenderer.setListener(labelClickListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marker labels see each touch before the chart's own handling, and their result does not
        // stop the event from reaching super.
        if (labelRenderer != null) {
            labelRenderer.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setOnLabelClickedListener(MarkerRenderer.MarkerListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    @Override
    public void setOnChartGestureListener(com.github.mikephil.charting.listener.OnChartGestureListener listener) {
        // Unregisters from the old ChartGestureHandler2 before registering with the new one, so
        // this host is attached to at most one.
        if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureHandler2) {
            ((ChartGestureHandler2) getOnChartGestureListener()).removeHost(this);
        }
        super.setOnChartGestureListener(listener);
        if (listener != null && listener instanceof ChartGestureHandler2) {
            ((ChartGestureHandler2) listener).addHost(this);
        }
    }

    @Override
    public DataRenderer createRenderer(CombinedChart.DrawOrder type, CombinedChart chart, com.github.mikephil.charting.animation.ChartAnimator provider, com.github.mikephil.charting.utils.ViewPortHandler animator) {
        // The LINE layer gets a LastPriceLineRenderer bound to this view's own viewport handler
        // and the current adapter field; other layer types fall through to the default.
        if (type == CombinedChart.DrawOrder.LINE) {
            lineRenderer = new LastPriceLineRenderer(chart, provider, this.mViewPortHandler, (BaseAvgChartAdapter) adapter);
            return lineRenderer;
        }
        return super.createRenderer(type, chart, provider, animator);
    }

    public void setNeedShowDetailDate(boolean needShowDetailDate) {
        this.needShowDetailDate = needShowDetailDate;
    }

    public void setShowlineAnim(boolean showlineAnim) {
        this.showLineAnim = showlineAnim;
    }

    public String getLimitColor() {
        return limitColor;
    }

    public void setLimitColor(String limitColor) {
        this.limitColor = limitColor;
    }

    @Override
    public T getAdapter() {
        return (T) super.getAdapter();
    }

    @Override
    public void setChartAdapter(T data) {
        super.setChartAdapter(data);
        // lineRenderer exists only after createRenderer has run. Before that, the new adapter is
        // picked up from the field when the renderer is created.
        if (lineRenderer != null) {
            lineRenderer.setChartAdapter(data);
        }
    }

    public void resetChartStyle() {
        // Recolours with the default theme only; the sizes, offsets and formatters set in
        // initChartStyle are left as they are.
        if (mXAxisRenderer != null && mXAxisRenderer instanceof TimeAxisRenderer) {
            ((TimeAxisRenderer) mXAxisRenderer).resetColor();
        }

        ChartTheme.PriceLineTheme t = ChartTheme.instance.priceLine;
        setGridBackgroundColor(t.background);
        setBackgroundColor(t.background);
        XAxis x = getXAxis();
        x.setGridColor(t.gridColor2);
        x.setAxisLineColor(t.gridColor2);
        x.setTextColor(t.labelText);

        YAxis leftY = getAxisLeft();
        leftY.setTextColor(t.fill);
        leftY.setGridColor(t.gridColor2);
        leftY.setAxisLineColor(t.gridColor2);
        leftY.setGridDashedLineColor(t.leftAxisDash);

        YAxis rightY = getAxisRight();
        rightY.setTextColor(t.fill);
        rightY.setGridColor(t.gridColor2);
        // Ends with notifyDataSetChanged() so the x-axis values are reloaded after the restyle.
        notifyDataSetChanged();
    }

    /**
     * Applies the same colour updates as resetChartStyle, but picks the theme from the sign of
     * rateChange.
     */
    public void setupChartStyle(double rateChange) {
        if (mXAxisRenderer != null && mXAxisRenderer instanceof TimeAxisRenderer) {
            ((TimeAxisRenderer) mXAxisRenderer).resetColor();
        }

        ChartTheme.PriceLineTheme t = null;
        // Zero change counts as rising. Rising uses the red theme with display count 1, falling
        // uses green with 2. Requires adapter to be set.
        if (rateChange >= 0) {
            t = ChartTheme.redInstance.priceLine;
            ((BaseAvgChartAdapter) adapter).setDisplayCount2(1);
        } else {
            t = ChartTheme.greenInstance.priceLine;
            ((BaseAvgChartAdapter) adapter).setDisplayCount2(2);
        }
        setGridBackgroundColor(t.background);
        setBackgroundColor(t.background);
        XAxis x = getXAxis();
        x.setGridColor(t.gridColor2);
        x.setAxisLineColor(t.gridColor2);
        x.setTextColor(t.labelText);

        YAxis leftY = getAxisLeft();
        leftY.setTextColor(t.fill);
        leftY.setGridColor(t.gridColor2);
        leftY.setAxisLineColor(t.gridColor2);
        leftY.setGridDashedLineColor(t.leftAxisDash);

        YAxis rightY = getAxisRight();
        rightY.setTextColor(t.fill);
        rightY.setGridColor(t.gridColor2);
        notifyDataSetChanged();
    }

    // 根据小数位数获取最小的变动单位。
    private float stepForDigits(int digits) {
        // Any count above 2, and any negative count, maps to 0.001; for example, 4 digits still
        // gives 0.001.
        float result;
        if (digits == 0) {
            result = 1f;
        } else if (digits == 1) {
            result = 0.1f;
        } else if (digits == 2) {
            result = 0.01f;
        } else {
            result = 0.001f;
        }
        return result;
    }

}
