/* Stand-in for MPAndroidChart (com.github.mikephil.charting): this build's axis formatter that labels from an entry. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

public interface IEntryAxisValueFormatter {

    String getFormattedValue(Entry entry, AxisBase axis);
}
