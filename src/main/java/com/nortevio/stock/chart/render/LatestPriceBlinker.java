/*
 * Flashes a dot at the last point of the line data set labelled 价格 for durationMs after the latest
 * close changes. draw finds that set on each frame and calls drawPulse. drawPulse compares the
 * last display item's close with lastClose and starts a pulse on a rise, a fall or a fresh quote
 * at an unchanged price. It then draws two circles and adds the real time passed since the
 * previous frame. While a pulse runs, it posts blinkRunnable on the view's Handler so a redraw
 * follows, and stop removes that pending callback.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.view.ChartView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/**
 * 最新价涨跌闪烁
 */
public class LatestPriceBlinker {
    private ChartView chartView;
    /**
     * 0 means there is no baseline yet, so the first drawPulse with data only records the close.
     */
    private float lastClose = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float innerRadius;
    private float outerRadius;

    private QuoteData lastQuote;
    /**
     * -1 when idle; a pulse starts at 0 and ends once it reaches durationMs.
     */
    private long elapsedMs = -1;
    private int direction = 0; // 1：上涨，-1：下跌
    private long durationMs = 800;
    /**
     * Row 0 is used for rises and row 1 for falls; in each row, [0] fills the outer circle and [1]
     * the inner one.
     */
    private int[][] colors = {
            {Color.parseColor("#33FF3D37"), Color.parseColor("#FF3D37")},
            {Color.parseColor("#3300AA3B"), Color.parseColor("#00AA3B")}
    };
    /**
     * Time of the previous pulse frame, 0 before the first one, so the starting frame adds no
     * elapsed time.
     */
    private long lastTickTime;
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            chartView.invalidate();
        }
    };

    public LatestPriceBlinker(ChartView chartView) {
        this.chartView = chartView;
        paint.setStyle(Paint.Style.FILL);
        innerRadius = com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(chartView.getContext(), 3);
        outerRadius = com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(chartView.getContext(), 6);
    }

    /**
     * Cleared when a same-price pulse starts, which keeps the same-price check from restarting it
     * on the next frame; it is set again while the pulse runs or when it ends.
     */
    boolean visible = true;

    private void drawPulse(Canvas canvas, ILineDataSet latestDataSet) {
        QuoteData preQuote = lastQuote;
        Entry lastEntry = latestDataSet.getEntryForIndex(latestDataSet.getEntryCount() - 1);
        float close = 0;
        // close stays 0 when the display list is empty or its last item is not QuoteData, and
        // lastQuote is refreshed only when the list has items.
        if (chartView != null && chartView.getAdapter() != null && chartView.getAdapter().getDisplayList() != null &&
                chartView.getAdapter().getDisplayList().size() > 0) {
            if (chartView.getAdapter().getDisplayList().get(chartView.getAdapter().getDisplayList().size() - 1) instanceof QuoteData) {
                close = ((QuoteData) chartView.getAdapter().getDisplayList().get(chartView.getAdapter().getDisplayList().size() - 1)).close;
            }
            lastQuote = chartView.getAdapter().getLatestQuote();
        }
        if (lastClose == 0) {
            lastClose = close;
            return;
        }
        // With the price unchanged, a pulse still starts while visible if the latest quote is
        // null, if it is a different object whose tradeDate millis differ (or either is null), or
        // if its close differs from the displayed close; such a pulse uses the rise colours.
        if (close == lastClose) {
            // 最新价不变 但是出现行情点
            if (visible && (lastQuote == null || (preQuote != lastQuote
                    && !(preQuote != null && lastQuote != null &&
                    preQuote.tradeDate.getMillis() == lastQuote.tradeDate.getMillis()))
                    || lastQuote.close != close)) {
                direction = 1;
                elapsedMs = 0;
                lastTickTime = 0;
                visible = false;
            }
        }
        if (close > lastClose) {
            direction = 1;
            elapsedMs = 0;
            lastTickTime = 0;
        } else if (close < lastClose) {
            direction = -1;
            elapsedMs = 0;
            lastTickTime = 0;
        }
        lastClose = close;
        // Nothing is drawn when idle or once the pulse has run its full duration.
        if (direction == 0 || elapsedMs < 0 || elapsedMs >= durationMs) {
            return;
        }

        Transformer trans = chartView.getTransformer(latestDataSet.getAxisDependency());
        float[] point = new float[2];
        if (lastEntry != null) {
            point[0] = lastEntry.getX();
            point[1] = lastEntry.getY();
            trans.pointValuesToPixel(point);
            int[] color = direction > 0 ? colors[0] : colors[1];
            paint.setColor(color[0]);
            canvas.drawCircle(point[0], point[1], outerRadius, paint);
            paint.setColor(color[1]);
            canvas.drawCircle(point[0], point[1], innerRadius, paint);
        }

        // Example: frames drawn 300 ms and then 550 ms after the start bring elapsedMs to 300 and
        // then 850, which ends the pulse.
        if (lastTickTime > 0) {
            elapsedMs += (System.currentTimeMillis() - lastTickTime);
        }
        lastTickTime = System.currentTimeMillis();
        // At the end the state resets, and one more invalidate draws a frame without circles; the
        // first frame schedules a redraw after durationMs, and later frames reschedule it.
        if (elapsedMs >= durationMs) {
            elapsedMs = -1;
            direction = 0;
            visible = true;
            chartView.getHandler().removeCallbacks(blinkRunnable);
            chartView.invalidate();
        } else if (elapsedMs == 0) {
            chartView.getHandler().postDelayed(blinkRunnable, durationMs);
        } else {
            visible = true;
            chartView.getHandler().removeCallbacks(blinkRunnable);
            chartView.getHandler().postDelayed(blinkRunnable, durationMs);
        }
    }

    public void stop() {
        chartView.getHandler().removeCallbacks(blinkRunnable);
    }

    public void draw(Canvas canvas) {
        if (chartView.getLineData() == null) return;
        List<ILineDataSet> dataSets = chartView.getLineData().getDataSets();
        ILineDataSet latestDataSet = null;
        if (dataSets != null && dataSets.size() > 0) {
            for (ILineDataSet set : dataSets) {
                // If several sets carry this label, the last one is used.
                if ("价格" == set.getLabel()) {
                    latestDataSet = set;
                }
            }
        }
        if (latestDataSet != null) {
            drawPulse(canvas, latestDataSet);
        }
    }
}
