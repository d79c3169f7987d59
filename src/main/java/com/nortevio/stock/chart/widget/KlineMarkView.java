/*
 * Shows the detail marker for a candlestick chart: the touched candle's date, high, low, open,
 * close, change, percent change, volume and turnover. attachToChart must be called first, because
 * refreshContent reads the stock category, index range, decimal digits and reference price from
 * the chart's adapter, cast to CandleChartAdapter. Each price is colored by comparing it with the
 * reference price. The time format depends on the line type given to setLintype, and the
 * OnPositionListener is told which side the marker should go on. applyColors styles the fixed
 * labels and the border from the time-line theme.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.style.ChartTheme.TimeLineTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.util.FloatUtils;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.nortevio.stock.chart.view.ChartView;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractDateTime;

public class KlineMarkView extends MarkerView {
    RelativeLayout amountContainer;
    TextView highValueView;
    TextView lowValueView;
    TextView openValueView;
    TextView closeValueView;
    TextView changedValueView;
    TextView changedNumView;
    TextView updropView;
    TextView updropPercentView;
    TextView timeView;
    private List<Amount> amounts;
    private ChartView chartView;
    OnPositionListener onShowListener;
    LineType lineType;
    private QuotationType type = QuotationType.INDIVIDUAL;

    public KlineMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KlineMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_stock_kline_mark_view, this);
        initViews();
        applyColors();
    }

    private void initViews() {
        highValueView = (TextView) findViewById(R.id.tv_high_value);
        lowValueView = (TextView) findViewById(R.id.tv_low_value);
        openValueView = (TextView) findViewById(R.id.tv_open_value);
        closeValueView = (TextView) findViewById(R.id.tv_close_value);
        updropView = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercentView = (TextView) findViewById(R.id.tv_updrop_percent_value);
        changedValueView = (TextView) findViewById(R.id.tv_changed_value);
        changedNumView = (TextView) findViewById(R.id.tv_changed_num_value);
        timeView = (TextView) findViewById(R.id.tv_time);
        amountContainer = (RelativeLayout) findViewById(R.id.amount_container);
    }

    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        if (e == null || highlight == null) {
            this.setVisibility(View.GONE);
            return;
        }

        // Stocks on a futures exchange hide the amount row.
        if (chartView.getAdapter().getCategoryInfo().getStock().isFuExchange()) {
            amountContainer.setVisibility(View.GONE);
        } else {
            amountContainer.setVisibility(View.VISIBLE);
        }

        // This is half the visible index span, using integer division. With start 40 and end 100,
        // pos is 30, so x 25 asks for Gravity.RIGHT and x 31 asks for Gravity.LEFT.
        int pos = (((CandleChartAdapter) chartView.getAdapter()).getEndIndex() - ((CandleChartAdapter) chartView.getAdapter()).getStartIndex()) / 2;
        if (e.getX() <= pos) {
            if (onShowListener != null) {
                onShowListener.onPositionChanged(Gravity.RIGHT);
            }
        } else {
            if (onShowListener != null) {
                onShowListener.onPositionChanged(Gravity.LEFT);
            }
        }

        this.setVisibility(View.VISIBLE);

        QuoteData data;
        // For the last display entry, the data comes straight from the adapter's display list
        // instead of from the entry. Every other entry must carry a QuoteData as its data, or the
        // cast fails.
        if ((int) e.getX() == chartView.getAdapter().getDisplayList().size() - 1) {
            data = (QuoteData) chartView.getAdapter().getDisplayList().get(chartView.getAdapter().getDisplayList().size() - 1);
        } else {
            data = (QuoteData) e.getData();
        }
        // The adapter supplies a reference price for each candle, and all the colors below are
        // judged against it.
        float referencePrice = ((CandleChartAdapter) chartView.getAdapter()).getReferencePrice(data, e.getX());

        int labelColor = ChartTheme.instance.timeLine.areaColor;
        int contentColor = ChartTheme.instance.timeLine.gridColor;
        int changedColor = ChartTheme.instance.timeLine.priceLineColor;
        // A price gets gridColor when FloatUtils.isEqual reports it equal to the reference,
        // areaColor when above and priceLineColor when below. With a reference of 10.00, a high of
        // 10.50 gets areaColor and a low of 9.80 gets priceLineColor.
        int highColor = FloatUtils.isEqual(data.high, referencePrice) ? contentColor :
                data.high > referencePrice ? labelColor : changedColor;

        // 转换时区
        AbstractDateTime dateTime = new DateTime(data.tradeDate.toDate().getTime(), DateTimeZone.forID("Asia/Shanghai"));
        // The trade date is shown in Asia/Shanghai time. The five minute line types show month,
        // day, hour and minute, while every other type, including a null lineType, shows the full
        // date. EEEE prints the full weekday name in the default locale.
        if (lineType == LineType.k1m ||
                lineType == LineType.k5m ||
                lineType == LineType.k15m ||
                lineType == LineType.k30m ||
                lineType == LineType.k60m) {
            timeView.setText(dateTime.toString("MM-dd HH:mm EEEE"));
        } else {
            timeView.setText(dateTime.toString("yyyy-MM-dd EEEE"));
        }

        int lowColor = FloatUtils.isEqual(data.low, referencePrice) ? contentColor :
                data.low > referencePrice ? labelColor : changedColor;
        int openColor = FloatUtils.isEqual(data.open, referencePrice) ? contentColor :
                data.open > referencePrice ? labelColor : changedColor;
        int closeColor = FloatUtils.isEqual(data.close, referencePrice) ? contentColor :
                data.close > referencePrice ? labelColor : changedColor;

        // All four prices use the decimal digits chosen for the close price, so they share one
        // precision.
        highValueView.setText(DecimalMath.toFixedString(data.high, chartView.getAdapter().getDecimalDigits(data.close)));
        highValueView.setTextColor(highColor);
        lowValueView.setText(DecimalMath.toFixedString(data.low, chartView.getAdapter().getDecimalDigits(data.close)));
        lowValueView.setTextColor(lowColor);
        openValueView.setText(DecimalMath.toFixedString(data.open, chartView.getAdapter().getDecimalDigits(data.close)));
        openValueView.setTextColor(openColor);
        closeValueView.setText(DecimalMath.toFixedString(data.close, chartView.getAdapter().getDecimalDigits(data.close)));
        closeValueView.setTextColor(closeColor);

        float chg = QuoteFormatter.subtractSafe(data.close, referencePrice);
        String updrop = QuoteFormatter.formatPercent(data.close, referencePrice);
        // The sign of close minus reference sets the color of both the change text and the
        // percentage text.
        int color = chg > 0 ? labelColor : (chg == 0) ? contentColor : changedColor;

        updropView.setText(QuoteFormatter.formatSignedChange(chg, true, chartView.getAdapter().getDecimalDigits(data.close)));
        updropView.setTextColor(color);

        updropPercentView.setText(updrop);
        updropPercentView.setTextColor(color);

        double amount = data.amount;
        // A zero amount is estimated as volume times close, computed in double. For example,
        // volume 2000 and close 12.5 give 25000.
        if (amount == 0) {
            amount = (double) data.volume * (double) data.close;
        }
        // Category types 0 and 3 show volume in 手, with type 3 going through formatVolumeUnit. All
        // other types show volume in 股.
        if (chartView.getAdapter().getCategoryInfo().type == 0) {
            changedNumView.setText(QuoteFormatter.formatVolumeSuffix(data.volume, 2, "手"));
        } else if (chartView.getAdapter().getCategoryInfo().type == 3) {
            changedNumView.setText(QuoteFormatter.formatVolumeUnit(data.volume, 2, "手"));
        } else {
            changedNumView.setText(QuoteFormatter.formatVolumeSuffix(data.volume, 2, "股"));
        }

        // Categories for which isHKIndex() is true show "--" for turnover.
        if (chartView.getAdapter().getCategoryInfo().isHKIndex()) {
            changedValueView.setText("--");
        } else {
            changedValueView.setText(QuoteFormatter.formatVolumeSuffix(amount, 2, ""));
        }

        if (type != QuotationType.INDEX) {
            double shareOut = chartView.getAdapter().getCategoryInfo().shareOut;
        }
    }

    /**
     * Registers this marker on the chart. refreshContent dereferences chartView, so call this
     * before the chart can highlight.
     */
    public void attachToChart(ChartView chartView) {
        this.chartView = chartView;
        this.chartView.setMarkerView(this);
    }

    @Override
    public boolean isKeepInChart() {
        return true;
    }

    /**
     * Applies ChartTheme.instance.timeLine label colors and a border background around ll_marker_content
     * with a 1dp line. Call again after a theme change, since the constructor applies it only
     * once.
     */
    public void applyColors() {
        TimeLineTheme theme = ChartTheme.instance.timeLine;
        ((TextView) findViewById(R.id.tv_high_label)).setTextColor(theme.lineColor);
        ((TextView) findViewById(R.id.tv_low_label)).setTextColor(theme.lineColor);
        ((TextView) findViewById(R.id.tv_open_label)).setTextColor(theme.lineColor);
        ((TextView) findViewById(R.id.tv_close_label)).setTextColor(theme.lineColor);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(theme.lineColor);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(theme.lineColor);
        ((TextView) findViewById(R.id.tv_changed_label)).setTextColor(theme.lineColor);

        View v = findViewById(R.id.ll_marker_content);
        setBackgroundDrawable(new ShapeDrawable(new BorderShape(v, theme.background,
                theme.fillBackground, DensityUtils.dpToPx(getResources(), 1.0F))));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setAmounts(List<Amount> amounts) {
        this.amounts = amounts;
    }

    /**
     * Only k1m, k5m, k15m, k30m and k60m switch the time label to the month-day-time format.
     */
    public void setLintype(LineType lineType) {
        this.lineType = lineType;
    }

    public void setOnShowListner(OnPositionListener listener) {
        this.onShowListener = listener;
    }

    public void setType(QuotationType type) {
        this.type = type;
    }
}
