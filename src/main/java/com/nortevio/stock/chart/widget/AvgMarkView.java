/*
 * Tooltip for a highlighted point on the intraday chart. It picks the quote, colours values
 * against the previous close, and fills the time, price, average, change, volume and amount rows.
 * bindChart must run before any highlight, because refreshContent reads the bound chart's adapter
 * for the quote list, previous close, decimal digits and category. Each refresh also reports a
 * side code to the position listener.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.style.ChartTheme.TimeLineTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.nortevio.stock.chart.view.AvgChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.base.AbstractDateTime;

/**
 * 实时行情的markView
 */
public class AvgMarkView extends MarkerView {

    TextView timeText;
    TextView priceText;
    TextView updropText;
    TextView updropPercentText;
    TextView updropPriceText;
    TextView changedText;
    TextView changedNumText;
    RelativeLayout amountContainer;
    RelativeLayout avgContainer;
    /**
     * Picks the time format: avg shows only HH:mm, and any other type adds the month and day.
     */
    LineType lineType;

    /**
     * On every refresh it is told which half of the chart holds the highlighted point.
     */
    OnPositionListener showListener;
    private AvgChartView chartView;

    public AvgMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvgMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before bindViews and applyTheme, since both look up its
        // child views.
        LayoutInflater.from(context).inflate(R.layout.widget_stock_avg_mark_view, this);
        bindViews();
        applyTheme();
    }

    private void bindViews() {
        timeText = (TextView) findViewById(R.id.tv_time);
        priceText = (TextView) findViewById(R.id.tv_price_value);
        updropText = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercentText = (TextView) findViewById(R.id.tv_updrop_percent_value);
        changedText = (TextView) findViewById(R.id.tv_changed_value);
        changedNumText = (TextView) findViewById(R.id.tv_changed_num_value);
        updropPriceText = (TextView) findViewById(R.id.tv_updrop_price_value);
        amountContainer = (RelativeLayout) findViewById(R.id.amount_container);
        avgContainer = (RelativeLayout) findViewById(R.id.avg_container);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A missing entry or highlight hides the marker instead of leaving old values on screen.
        if (e == null || highlight == null) {
            setVisibility(View.GONE);
            return;
        }
        // When the stock reports isFuExchange, the average and amount rows are hidden. Otherwise
        // both are shown again, because the same view is reused on every refresh.
        if(chartView.getAdapter().getCategoryInfo().getStock().isFuExchange()) {
            avgContainer.setVisibility(View.GONE);
            amountContainer.setVisibility(View.GONE);
        }else {
            avgContainer.setVisibility(View.VISIBLE);
            amountContainer.setVisibility(View.VISIBLE);
        }
        int marginLength = 0;
        if(chartView != null && chartView.getAdapter() != null) {
            // Half of the adapter's total count splits the chart. For example, with 240 points, x
            // <= 120 reports code 5 and any later point reports code 3.
            marginLength = chartView.getAdapter().getTotalCount() / 2;
        }
        if (e.getX() <= marginLength) {
            if (showListener != null) {
                showListener.onPositionChanged(5);
            }
        } else {
            if (showListener != null) {
                showListener.onPositionChanged(3);
            }
        }
        setVisibility(View.VISIBLE);
        QuoteData quoteData;
        // The last displayed point is read straight from the adapter's display list, not from the
        // data stored on the entry. This way it reflects the newest item the adapter holds.
        if ((int) e.getX() == chartView.getAdapter().getDisplayList().size() - 1) {
            quoteData = (QuoteData) chartView.getAdapter().getDisplayList().get(chartView.getAdapter().getDisplayList().size() - 1);
        } else {
            quoteData = (QuoteData) e.getData();
        }
        float lastClose = chartView.getAdapter().getPreClose();
        float close = quoteData.close;
        float avg = quoteData.avg;
        AbstractDateTime tradeDate = quoteData.tradeDate;


        // A close below the previous close keeps areaColor. A close above it uses priceLineColor,
        // and an equal close uses gridColor.
        int color = ChartTheme.instance.timeLine.areaColor;
        if (close > lastClose) {
            color = ChartTheme.instance.timeLine.priceLineColor;
        } else if (close == lastClose) {
            color = ChartTheme.instance.timeLine.gridColor;
        }

        if(lineType ==  LineType.avg) {
            timeText.setText(tradeDate.toString("HH:mm"));
        }else {
            timeText.setText(tradeDate.toString("MM/dd HH:mm"));
        }

        priceText.setText(DecimalMath.toFixedString(close, chartView.getAdapter().getDecimalDigits(close)));
        priceText.setTextColor(color);

        // updropText shows the average price, using the close's decimal digits. For HK or HS index
        // categories it is left as it was.
        if (!(chartView.getAdapter().getCategoryInfo().isHKIndex() || chartView.getAdapter().getCategoryInfo().isHSIndex())) {
            updropText.setText(DecimalMath.toFixedString(avg, chartView.getAdapter().getDecimalDigits(close)));
            updropText.setTextColor(color);
        }


        // The change value and the percent are both measured against the adapter's previous close.
        // The percent always has two decimals.
        updropPriceText.setText(QuoteFormatter.formatSignedChange(QuoteFormatter.diffClose(quoteData, lastClose), true, chartView.getAdapter().getDecimalDigits(close)));
        updropPercentText.setText(QuoteFormatter.formatClosePercent(quoteData, lastClose, 2));
        updropPercentText.setTextColor(color);

        double volume = quoteData.volume;
        float currentClose = quoteData.close;

        // The volume unit depends on the category type. Types 0 and 3 use 手 with different
        // formatters, and all other types use 股.
        if (chartView.getAdapter().getCategoryInfo().type == 0) {
            changedNumText.setText(QuoteFormatter.formatVolumeSuffix(quoteData.volume, 2, "手"));
        } else if (chartView.getAdapter().getCategoryInfo().type == 3) {
            changedNumText.setText(QuoteFormatter.formatVolumeUnit(quoteData.volume, 2, "手"));
        } else {
            changedNumText.setText(QuoteFormatter.formatVolumeSuffix(quoteData.volume, 2, "股"));
        }
        // HK index categories show -- in place of the amount.
        if (chartView.getAdapter().getCategoryInfo().isHKIndex()) {
            changedText.setText("--");
        } else {
            changedText.setText(QuoteFormatter.formatVolumeSuffix(quoteData.amount, 2, ""));
        }

        updropPriceText.setTextColor(color);

    }


    /**
     * Stores the chart and line type and registers this view as the chart's marker. It must be
     * called before the first refreshContent.
     */
    public void bindChart(AvgChartView chartView, LineType lineType) {
        this.chartView = chartView;
        this.lineType = lineType;
        chartView.setMarkerView(this);
    }

    @Override
    public boolean isKeepInChart() {
        return true;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Colours the time text and labels from the time-line theme. It then sets a bordered
     * background built from the content view, the theme's two background colours and a 1dp width
     * converted to pixels.
     */
    public void applyTheme() {
        TimeLineTheme timeLineTheme = ChartTheme.instance.timeLine;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(timeLineTheme.text);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(timeLineTheme.lineColor);
        ((TextView) findViewById(R.id.tv_price_label)).setTextColor(timeLineTheme.lineColor);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(timeLineTheme.lineColor);
        ((TextView) findViewById(R.id.tv_updrop_price_label)).setTextColor(timeLineTheme.lineColor);
        BorderShape shape = new BorderShape(findViewById(R.id.ll_marker_content), timeLineTheme.background, timeLineTheme.fillBackground, DensityUtils.dpToPx(getResources(), 1.0F));
        setBackgroundDrawable(new ShapeDrawable(shape));
    }

    public void setOnShowListner(OnPositionListener showListener) {
        this.showListener = showListener;
    }
}
