/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar data set. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {

    int getStackSize();

    int getHighLightAlpha();
}
