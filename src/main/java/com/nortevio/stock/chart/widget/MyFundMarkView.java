/*
 * Draws a chart marker for fund line charts that shows the date of the highlighted point and one
 * row per data set with a color swatch, label and amount. setSize fixes the row count and rebuilds
 * the rows, setChartData stores the colors, labels and date strings and registers the marker on
 * the chart, and addValues appends one array of displayed amounts per data set, in row order. When
 * the chart highlights a point, refreshContent uses the entry's x as an index into the dates, into
 * each data set and into each values array. It also tells an optional listener which half of the
 * parent the highlight falls in.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.util.MoneyFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 基金专用markView
 */

public class MyFundMarkView extends MarkerView {

    TextView timeText;
    LinearLayout container;


    /**
     * Indexed by row; colors and labels need at least itemCount elements, and dates needs an
     * element for every x the chart can highlight.
     */
    List<String> colors;
    List<String> labels;
    List<String> dates;
    LineChart chart;
    Context context;
    /**
     * One array per row, in the order addValues was called; the highlighted x indexes into each
     * array, and the amount shown comes from here, not from the chart's y value.
     */
    List<double[]> values = new ArrayList<>();

    /**
     * Row count, zero until setSize is called, so until then the marker shows only the date.
     */
    int itemCount;

    public MyFundMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFundMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_stock_fund_line_mark_view, this);
        initViews();
    }

    void initViews() {
        timeText = findViewById(R.id.tv_time);
        container = findViewById(R.id.container);
        // itemCount is still zero during construction, so this call only empties the container.
        updateItemViews();
    }

    void updateItemViews() {
        // Rows are rebuilt from scratch, so calling setSize again replaces every row.
        container.removeAllViews();
        for (int index = 0; index < itemCount; index++) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_fund_mark_view, null);
            container.addView(layout);
        }
    }

    public void setChartData(LineChart chart, List<String> colors, List<String> labels, List<String> dates) {
        this.colors = colors;
        this.dates = dates;
        this.chart = chart;
        this.labels = labels;
        // Registering as the chart's marker is what makes the chart call refreshContent for later
        // highlights.
        chart.setMarker(this);
    }

    /**
     * 通过x的值来更新视图
     *
     * @param entry
     * @param highlight
     */
    @Override
    public void refreshContent(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {

        // With no entry or highlight the marker is hidden and the listener is not called.
        if (entry == null || highlight == null) {
            setVisibility(View.GONE);
            return;
        }

        float highlightPointX = highlight.getXPx();
        ViewGroup parent = (ViewGroup) getParent();
        int parentWidth = parent.getWidth();
        // Reports 5 when the highlight's x pixel is in the left half of the parent and 3
        // otherwise; with a 1080-wide parent, x 400 gives 5 and x 700 gives 3, and the halving is
        // integer division, so a 1081-wide parent splits at 540.
        if (highlightPointX < parentWidth / 2) {
            if (onPositionListener != null) {
                onPositionListener.onPositionChanged(5);
            }
        } else {
            if (onPositionListener != null) {
                onPositionListener.onPositionChanged(3);
            }
        }
        if (entry == null) {
            setVisibility(View.VISIBLE);
            return;
        }

        // The entry's x is truncated to an int and used as the index into dates.
        timeText.setText(formatDate(dates.get((int) entry.getX())));

        // Row i is tied to data set i and to colors, labels and values at i; the sign of that data
        // set's y at this x picks the text color, rise for above zero with a "+" prefix, neutral
        // for zero, fall for below zero with no added prefix.
        for (int index = 0; index < itemCount; index++) {
            container.getChildAt(index).findViewById(R.id.icon).setBackgroundColor(Color.parseColor(colors.get(index)));
            ((TextView) container.getChildAt(index).findViewById(R.id.tv_label)).setText(labels.get(index));
            // 上涨>0,下跌<0,平:=0

            if (((ILineDataSet) chart.getLineData().getDataSetByIndex(index)).getEntryForIndex((int) entry.getX()).getY() > 0) {
                ((TextView) container.getChildAt(index).findViewById(R.id.tv_value))
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.common_zhang));
                ((TextView) container.getChildAt(index).findViewById(R.id.tv_value))
                        .setText("+" + MoneyFormatter.formatAmount(values.get(index)[(int) entry.getX()]));
            } else if (((ILineDataSet) chart.getLineData().getDataSetByIndex(index)).getEntryForIndex((int) entry.getX()).getY() == 0) {
                ((TextView) container.getChildAt(index).findViewById(R.id.tv_value))
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_6));
                ((TextView) container.getChildAt(index).findViewById(R.id.tv_value))
                        .setText(MoneyFormatter.formatAmount(values.get(index)[(int) entry.getX()]));
            } else {
                ((TextView) container.getChildAt(index).findViewById(R.id.tv_value))
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.common_die));
                ((TextView) container.getChildAt(index).findViewById(R.id.tv_value))
                        .setText(MoneyFormatter.formatAmount(values.get(index)[(int) entry.getX()]));
            }
        }
        setVisibility(View.VISIBLE);
    }

    public void setSize(int sizeValue) {
        // Every list and the chart's data sets must cover this many rows before the next
        // refreshContent, since each row reads its own index from all of them.
        itemCount = sizeValue;
        updateItemViews();
    }

    OnPositionListener onPositionListener;

    /**
     * The listener gets 5 or 3 from refreshContent on each highlight.
     */
    public void setOnShowListner(OnPositionListener onPositionListener) {
        this.onPositionListener = onPositionListener;
    }

    /**
     * Month comes in 1-based and is shifted for Calendar's 0-based months; DAY_OF_WEEK runs from 1
     * for Sunday to 7 for Saturday, and each value maps to its Chinese weekday name.
     */
    String getWeekdayName(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week == 1) {
            return "周日";
        } else if (week == 2) {
            return "周一";
        } else if (week == 3) {
            return "周二";
        } else if (week == 4) {
            return "周三";
        } else if (week == 5) {
            return "周四";
        } else if (week == 6) {
            return "周五";
        } else if (week == 7) {
            return "周六";
        }
        return "";
    }

    /**
     * Expects at least eight characters laid out as four year digits, two month digits and two day
     * digits, and builds year/month/day with slashes, then two spaces and the weekday name; a
     * shorter string makes substring throw and non-digits make parseInt throw.
     */
    String formatDate(String formatDate) {
        String year = formatDate.substring(0, 4);
        String month = formatDate.substring(4, 6);
        String day = formatDate.substring(6, 8);
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("/").append(month).append("/").append(day)
                .append("  ")
                .append(getWeekdayName(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));
        return builder.toString();
    }

    @Override
    public boolean isKeepInChart() {
        return true;
    }


    public void addValues(double[] value) {
        // The order of calls decides which row each array belongs to, and nothing in this class
        // removes arrays added earlier.
        values.add(value);
    }

}
