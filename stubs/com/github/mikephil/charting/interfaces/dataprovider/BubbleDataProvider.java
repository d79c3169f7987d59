/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart that may hold bubble data (none is used here). */
package com.github.mikephil.charting.interfaces.dataprovider;

public interface BubbleDataProvider extends BarLineScatterCandleBubbleDataProvider {
}
