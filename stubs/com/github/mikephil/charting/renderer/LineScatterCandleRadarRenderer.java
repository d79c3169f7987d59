/* Stand-in for MPAndroidChart (com.github.mikephil.charting): draws highlight lines. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Adds nothing to DataRenderer here; the library class also has drawHighlightLines.
 */
public abstract class LineScatterCandleRadarRenderer extends DataRenderer {

    public LineScatterCandleRadarRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }
}
