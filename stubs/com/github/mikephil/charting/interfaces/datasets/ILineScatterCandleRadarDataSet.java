/* Stand-in for MPAndroidChart (com.github.mikephil.charting): highlight-line settings; this build adds highlight label colours. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineScatterCandleRadarDataSet<T extends Entry> extends IBarLineScatterCandleBubbleDataSet<T> {

    float getHighlightLineWidth();

    int getHighLightLabelColor();

    int getHighLightLabelBgColor();
}
