/*
 * Builds the sub-renderers of a combined chart. Line data goes to BestWorstLabelRenderer, which
 * adds the best/worst labels, and each other type goes to its stock renderer. The list is rebuilt
 * in the order of the chart's draw order, so the renderers added later paint over the earlier
 * ones.
 */
package com.mt.trader.app.support.widget.similarKline

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.renderer.BubbleChartRenderer
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.ScatterChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 折线使用BestWorstLabelRenderer绘制best/worst标签，其余类型使用默认渲染器
 */
class SimilarCombinedRenderer(chart: CombinedChart, chartAnimator: ChartAnimator, viewPortHandler: ViewPortHandler) : CombinedChartRenderer(chart, chartAnimator, viewPortHandler) {

    /**
     * The list is cleared first, so calling this again replaces the renderers instead of appending
     * duplicates.
     */
    override fun createRenderers() {
        mRenderers.clear()
        // mChart is held as a weak reference, so get() hands back the chart only while it is still
        // referenced elsewhere.
        val chart = mChart.get() as CombinedChart
        if (chart == null) return
        // Iterating drawOrder keeps the draw order the chart configured; a type missing from
        // drawOrder gets no renderer.
        for (order in chart.drawOrder) {
            when (order) {
                CombinedChart.DrawOrder.LINE -> {
                    // This renderer casts the chart to SKlineChartView in its constructor, so a
                    // chart whose order includes LINE must be one.
                    mRenderers.add(BestWorstLabelRenderer(chart, mAnimator, mViewPortHandler))
                }
                CombinedChart.DrawOrder.BAR -> {
                    mRenderers.add(BarChartRenderer(chart, mAnimator, mViewPortHandler))
                }
                CombinedChart.DrawOrder.BUBBLE -> {
                    mRenderers.add(BubbleChartRenderer(chart, mAnimator, mViewPortHandler))
                }
                CombinedChart.DrawOrder.CANDLE -> {
                    mRenderers.add(CandleStickChartRenderer(chart, mAnimator, mViewPortHandler))
                }
                CombinedChart.DrawOrder.SCATTER -> {
                    mRenderers.add(ScatterChartRenderer(chart, mAnimator, mViewPortHandler))
                }
            }
        }
    }

}
