/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart that may hold scatter data (none is used here). */
package com.github.mikephil.charting.interfaces.dataprovider;

public interface ScatterDataProvider extends BarLineScatterCandleBubbleDataProvider {
}
