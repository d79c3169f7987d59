/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart that holds combined data. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.CombinedData;

public interface CombinedDataProvider extends LineDataProvider, BarDataProvider, CandleDataProvider,
        BubbleDataProvider, ScatterDataProvider {

    CombinedData getCombinedData();
}
