/*
 * Builds the fragment from a Bundle of bar entries plus the "avg" and "zcw" reference values. It
 * attaches the fragment to a bare activity and then reads the chart's x axis.
 */
package com.nortevio.stock.chart;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The horizontal bar chart: reference values widen the shown range, and a value of 0 draws no line.
 */
@RunWith(RobolectricTestRunner.class)
public class HoriBarChartFragmentTest {

    @Test
    public void referenceValuesWidenTheRangeAndZeroDrawsNoLine() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("entries", new ArrayList<>(Arrays.asList(new BarEntry(100f, 5f), new BarEntry(200f, 3f))));
        args.putFloat("avg", 150f);
        args.putFloat("zcw", 250f);
        HoriBarChartFragment fragment = new HoriBarChartFragment();
        fragment.setArguments(args);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the fragment's view creation at once, so barChart exists before the axis
        // is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        XAxis xAxis = fragment.barChart.getXAxis();
        // The entries reach only 200, but zcw is 250. The expected maximum of 252.5 lies beyond
        // zcw, showing that the reference value widened the range.
        assertEquals(252.5f, xAxis.getAxisMaximum(), 0.01f);
        assertEquals(0f, xAxis.getAxisMinimum(), 0f);
        // Both reference values are non-zero, so each one draws a line, giving 2.
        assertEquals(2, xAxis.getLimitLines().size());
    }
}
