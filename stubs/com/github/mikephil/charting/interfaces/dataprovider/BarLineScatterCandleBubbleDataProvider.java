/* Stand-in for MPAndroidChart (com.github.mikephil.charting): what renderers read from bar-line charts. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Lacks the library's getLowestVisibleX, getHighestVisibleX and getMaxVisibleCount.
 */
public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

    BarLineScatterCandleBubbleData getData();
}
