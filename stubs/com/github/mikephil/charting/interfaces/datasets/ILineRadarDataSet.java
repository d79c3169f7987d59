/* Stand-in for MPAndroidChart (com.github.mikephil.charting): fill and line-width settings. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineRadarDataSet<T extends Entry> extends ILineScatterCandleRadarDataSet<T> {

    int getFillColor();

    float getLineWidth();

    void setDrawFilled(boolean enabled);
}
