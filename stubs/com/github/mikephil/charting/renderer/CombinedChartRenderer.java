/* Stand-in for MPAndroidChart (com.github.mikephil.charting): holds one renderer per draw order entry; this build lets the chart supply them. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes each drawing call on to its renderers in list order. Unlike MPAndroidChart,
 * createRenderers adds a renderer for every draw order entry even when the chart holds no data of
 * that kind, and a chart that implements RendererFactory may supply its own. drawHighlighted also
 * hands the whole highlight array to every renderer, where the library gives each renderer only
 * the highlights for its own data.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers = new ArrayList<>();
    protected WeakReference<Chart> mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = new WeakReference<Chart>(chart);
        createRenderers();
    }

    /** One renderer per entry of the chart's draw order; a chart that is a RendererFactory may supply its own. */
    public void createRenderers() {
        mRenderers.clear();
        CombinedChart chart = (CombinedChart) mChart.get();
        if (chart == null) {
            return;
        }
        CombinedChart.DrawOrder[] orders = chart.getDrawOrder();
        if (orders == null) {
            return;
        }
        for (CombinedChart.DrawOrder order : orders) {
            DataRenderer custom = null;
            if (chart instanceof RendererFactory) {
                custom = ((RendererFactory) chart).createRenderer(order, chart, mAnimator, mViewPortHandler);
            }
            if (custom != null) {
                mRenderers.add(custom);
                continue;
            }
            switch (order) {
                case BAR:
                    mRenderers.add(new BarChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;
                case BUBBLE:
                    mRenderers.add(new BubbleChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;
                case LINE:
                    mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;
                case CANDLE:
                    mRenderers.add(new CandleStickChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;
                case SCATTER:
                    mRenderers.add(new ScatterChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initBuffers() {
        for (DataRenderer renderer : mRenderers) {
            renderer.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawExtras(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawHighlighted(c, indices);
        }
    }

    /** Supplies the renderer for one draw order entry, or null for the default one. */
    public interface RendererFactory {

        DataRenderer createRenderer(CombinedChart.DrawOrder drawOrder, CombinedChart chart, ChartAnimator animator,
                ViewPortHandler viewPortHandler);
    }
}
