/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie data set. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    float getSelectionShift();
}
