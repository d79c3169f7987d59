/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the bubble renderer; drawing is plain. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws no bubbles: it keeps DataRenderer's empty drawing methods, unlike the library's renderer.
 */
public class BubbleChartRenderer extends DataRenderer {

    protected BubbleDataProvider mChart;

    public BubbleChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }
}
