/*
 * Shows a line-chart marker for the touched x position: a date with its weekday, then one row per
 * data set with a colored icon, a label and the value at that x, given to two decimals with the 亿
 * suffix. setData registers the marker on the chart and supplies the colors, labels and date
 * strings. setSize inflates the rows, and must be called with the number of data sets before any
 * row appears, because the constructor builds zero rows. refreshContent reads each data set by
 * index and tells the OnPositionListener which side the marker should go on.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.util.DecimalMath;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Calendar;
import java.util.List;

public class FundMarkView extends MarkerView {
    TextView timeView;
    LineChart lineChart;
    LinearLayout containerLayout;
    OnPositionListener onShowListener;
    List<String> colors;
    List<String> labels;
    /**
     * Row count. Rows 0 to size-1 read colors, labels and data sets at the same indexes, so each
     * of those must hold at least this many entries.
     */
    int size;
    List<String> times;
    Context context;

    public FundMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_stock_fund_line_mark_view, this);
        initViews();
    }

    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        if (e == null || highlight == null) {
            this.setVisibility(View.GONE);
            return;
        }

        // The marker must have a ViewGroup parent. A highlight in the left half asks for
        // Gravity.RIGHT and any other position asks for Gravity.LEFT. With a parent 1080 px wide,
        // x = 400 gives RIGHT and x = 540 gives LEFT.
        if (highlight.getXPx() < ((ViewGroup) this.getParent()).getWidth() / 2) {
            if (onShowListener != null) {
                onShowListener.onPositionChanged(Gravity.RIGHT);
            }
        } else {
            if (onShowListener != null) {
                onShowListener.onPositionChanged(Gravity.LEFT);
            }
        }

        if (e != null) {
            // The entry x is truncated to an int and used as an index into times and into every
            // data set, so all data sets must be indexed the same way.
            timeView.setText(formatTime(times.get((int) e.getX())));
            for (int i = 0; i < size; i++) {
                containerLayout.getChildAt(i).findViewById(R.id.icon).setBackgroundColor(Color.parseColor(colors.get(i)));
                ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_label)).setText(labels.get(i));
                // The sign of each value picks its text color. Positive values also get a leading
                // plus sign, while zero and negative values rely on the formatter for their sign.
                if (((ILineDataSet) lineChart.getLineData().getDataSetByIndex(i)).getEntryForIndex((int) e.getX()).getY() > 0) {
                    ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(Color.parseColor("#F13E3A"));
                    ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_value)).setText("+" + DecimalMath.toFixedString(((ILineDataSet) lineChart.getLineData().getDataSetByIndex(i)).getEntryForIndex((int) e.getX()).getY(), 2) + "亿");
                } else if (((ILineDataSet) lineChart.getLineData().getDataSetByIndex(i)).getEntryForIndex((int) e.getX()).getY() == 0) {
                    ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(Color.parseColor("#CED0D5"));
                    ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_value)).setText(DecimalMath.toFixedString(((ILineDataSet) lineChart.getLineData().getDataSetByIndex(i)).getEntryForIndex((int) e.getX()).getY(), 2) + "亿");
                } else {
                    ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(Color.parseColor("#00AA3B"));
                    ((TextView) containerLayout.getChildAt(i).findViewById(R.id.tv_value)).setText(DecimalMath.toFixedString(((ILineDataSet) lineChart.getLineData().getDataSetByIndex(i)).getEntryForIndex((int) e.getX()).getY(), 2) + "亿");
                }
            }
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Converts the 1-based month to Calendar's 0-based month. It then maps DAY_OF_WEEK, which runs
     * from 1 for Sunday to 7 for Saturday, to a Chinese weekday name. The calendar uses the
     * default time zone.
     */
    String getWeekDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekDay == 1) {
            return "周日";
        } else if (weekDay == 2) {
            return "周一";
        } else if (weekDay == 3) {
            return "周二";
        } else if (weekDay == 4) {
            return "周三";
        } else if (weekDay == 5) {
            return "周四";
        } else if (weekDay == 6) {
            return "周五";
        } else if (weekDay == 7) {
            return "周六";
        }
        return "";
    }

    /**
     * Expects at least eight leading digits in year, month, day order. A shorter string throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException. The parts are
     * joined with slashes, followed by two spaces and the weekday.
     */
    String formatTime(String t) {
        String year = t.substring(0, 4);
        String month = t.substring(4, 6);
        String day = t.substring(6, 8);
        return year + "/" + month + "/" + day + "  " + getWeekDay(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
    }

    @Override
    public boolean isKeepInChart() {
        return true;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Discards every row and inflates size new ones, so text and colors set earlier are lost until
     * the next refreshContent.
     */
    void rebuildItems() {
        containerLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_fund_mark_view, null);
            containerLayout.addView(view);
        }
    }

    public void setColorsAndLabels(List<String> colors, List<String> labels) {
        this.colors = colors;
        this.labels = labels;
    }

    public void setSize(int size) {
        this.size = size;
        rebuildItems();
    }

    void initViews() {
        timeView = (TextView) findViewById(R.id.tv_time);
        containerLayout = (LinearLayout) findViewById(R.id.container);
        rebuildItems();
    }

    /**
     * Leaves size unchanged, so the row count stays at whatever setSize last set.
     */
    public void setData(LineChart lineChart, List<String> colors, List<String> labels, List<String> times) {
        this.colors = colors;
        this.times = times;
        this.lineChart = lineChart;
        this.labels = labels;
        lineChart.setMarker(this);
    }

    public void setOnShowListner(OnPositionListener listener) {
        this.onShowListener = listener;
    }
}
