/*
 * Extends the line chart renderer to draw two dashed horizontal lines across the chart width,
 * after the base extras. One line sits at the adapter's previous close. The other sits at the
 * latest price, unless the category status is 1 or 2. The latest price comes from the last entry
 * of the data set labelled 价格, or from the latest quote's close in avg5d mode. Both lines share
 * one Path and one dashed Paint that is recoloured before each draw, so the two draws must stay
 * sequential.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** 拆分绘制最新价格平行线和左边线 */
public class LastPriceLineRenderer extends com.github.mikephil.charting.renderer.LineChartRenderer {

    /** pts cache for rendering the path */
    private float[] pointBuffer = new float[2];

    /** reusable path2d object */
    private Path linePath = new Path();

    /**
     * A stroke-only paint that both lines share; its colour is set right before each drawPath, so
     * each line gets its own theme colour.
     */
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dash and gap are both Utils.convertDpToPixel(4), starting at phase 0.
     */
    private DashPathEffect dashEffect = new DashPathEffect(new float[]{
            Utils.convertDpToPixel(4),
            Utils.convertDpToPixel(4)
    }, 0);

    /**
     * Only index 1 is ever written; index 0 keeps its initial 0, so only the converted y of this
     * buffer matters.
     */
    private float[] leftPointBuffer = new float[2];

    /**
     * Supplies the line type, latest quote, previous close, category status and enable flag;
     * drawExtras returns early when it is null.
     */
    private BaseAvgChartAdapter chartAdapter;

    /**
     * chartAdapter may be null. c() then draws only what super.c draws.
     */
    public LastPriceLineRenderer(com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider chart,
                                  com.github.mikephil.charting.animation.ChartAnimator animator,
                                  com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler,
                                  BaseAvgChartAdapter chartAdapter) {
        super(chart, animator, viewPortHandler);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1));
        linePaint.setPathEffect(dashEffect);
        this.chartAdapter = chartAdapter;

    }

    /** 绘制最新价格平行线 */
    private void drawPriceLine(Canvas c) {
        if (mChart.getLineData() == null) {
            return;
        }
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        if (dataSets == null || dataSets.size() <= 0) {
            return;
        }
        ILineDataSet set = null;
        // Takes the first data set whose label is exactly 价格; later sets with the same label are
        // ignored.
        for (ILineDataSet item : dataSets) {
            if ("价格".equals(item.getLabel())) {
                set = item;
                break;
            }
        }
        if (set == null) {
            return;
        }
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        // The last entry (index count - 1) is treated as the latest price.
        Entry e = set.getEntryForIndex(set.getEntryCount() - 1);
        if (e == null) {
            return;
        }
        pointBuffer[0] = e.getX();
        pointBuffer[1] = e.getY();

        // In avg5d mode, a positive latest-quote close replaces the entry's y, so the line follows
        // the live quote. A close of 0 or less keeps the plotted value.
        if (chartAdapter.getLineType() == LineType.avg5d && chartAdapter.getLatestQuote() != null && chartAdapter.getLatestQuote().close > 0) {
            pointBuffer[1] = chartAdapter.getLatestQuote().close;
        }
        // Converts value coordinates to pixels in place, overwriting both slots.
        trans.pointValuesToPixel(pointBuffer);

        linePath.reset();
        // Horizontal line from mViewPortHandler.offsetLeft() to mViewPortHandler.contentWidth() + mViewPortHandler.offsetRight(). Only pointBuffer[1] is read after the
        // n() call.
        linePath.moveTo(mViewPortHandler.offsetLeft(), pointBuffer[1]);
        linePath.lineTo(mViewPortHandler.contentWidth() + mViewPortHandler.offsetRight(), pointBuffer[1]);
        linePaint.setColor(KLineTheme.LineColors.priceLineColor);
        c.drawPath(linePath, linePaint);
    }

    /** 绘制左边线 */
    private void drawLeftLine(Canvas c) {
        if (chartAdapter == null) {
            return;
        }
        float leftWarp = chartAdapter.getPreClose();
        leftPointBuffer[1] = leftWarp;
        // Always uses the left-axis transformer, whereas the price line uses its data set's own
        // axis dependency.
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(leftPointBuffer);

        linePath.reset();
        linePath.moveTo(mViewPortHandler.offsetLeft(), leftPointBuffer[1]);
        linePath.lineTo(mViewPortHandler.contentWidth() + mViewPortHandler.offsetRight(), leftPointBuffer[1]);
        linePaint.setColor(KLineTheme.LineColors.leftLineColor);
        c.drawPath(linePath, linePaint);
    }

    /**
     * Replaces the adapter read on the next drawExtras; passing null turns both lines off.
     */
    public void setChartAdapter(BaseAvgChartAdapter chartAdapter) {
        this.chartAdapter = chartAdapter;
    }

    @Override
    public void drawExtras(Canvas c) {
        // Base content is drawn first, so both lines lie on top. They are skipped when chartAdapter
        // is null or its lines are hidden.
        super.drawExtras(c);
        if (chartAdapter == null || !chartAdapter.isDrawLineEnabled()) {
            return;
        }
        // The previous-close line is drawn first, so where the two lines coincide the price line
        // is on top.
        drawLeftLine(c);
        // 状态为 1 或 2 时不绘制最新价格线
        if (chartAdapter.getCategoryInfo().status != 1
                && chartAdapter.getCategoryInfo().status != 2) {
            drawPriceLine(c);
        }
    }
}
