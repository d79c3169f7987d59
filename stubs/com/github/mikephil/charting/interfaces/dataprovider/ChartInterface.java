/* Stand-in for MPAndroidChart (com.github.mikephil.charting): what renderers read from any chart. */
package com.github.mikephil.charting.interfaces.dataprovider;

import android.graphics.RectF;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    int getWidth();

    int getHeight();

    RectF getContentRect();

    ChartData getData();
}
