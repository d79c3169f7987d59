package com.mt.trader.app.support.widget.similarKline

import com.github.mikephil.charting.a.a
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.g.b_2
import com.github.mikephil.charting.g.d_2
import com.github.mikephil.charting.g.e_2
import com.github.mikephil.charting.g.f_2
import com.github.mikephil.charting.g.q_2
import com.github.mikephil.charting.h.k

/**
 * 折线使用BestWorstLabelRenderer绘制best/worst标签，其余类型使用默认渲染器
 */
class SimilarCombinedRenderer(chart: CombinedChart, chartAnimator: a, viewPortHandler: k) : f_2(chart, chartAnimator, viewPortHandler) {

    /**
     * Rebuilds the sub-renderer list f in the chart's draw order. Only LINE gets
     * BestWorstLabelRenderer, and that renderer casts the chart to SKlineChartView. All other
     * types use the library renderers.
     */
    override fun i() {
        f.clear()
        val chart = g.get() as CombinedChart
        if (chart == null) return
        for (order in chart.drawOrder) {
            when (order) {
                CombinedChart.a.LINE -> {
                    f.add(BestWorstLabelRenderer(chart, b, a_4))
                }
                CombinedChart.a.BAR -> {
                    f.add(b_2(chart, b, a_4))
                }
                CombinedChart.a.BUBBLE -> {
                    f.add(d_2(chart, b, a_4))
                }
                CombinedChart.a.CANDLE -> {
                    f.add(e_2(chart, b, a_4))
                }
                CombinedChart.a.SCATTER -> {
                    f.add(q_2(chart, b, a_4))
                }
            }
        }
    }

}
