/*
 * Renders each quote alarm as a row showing its time, plate name and rule description, plus a
 * two-column grid of its member stocks with their percent change. The grid is rebuilt on every
 * bind, and tapping a stock cell opens the quotation detail screen for that stock.
 * BaseLoadMoreAdapter supplies the list and footer handling and calls bindItem once per data row.
 * The inflater is created on the first bind and reused for every later cell.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.nortevio.quotation.R;
import com.nortevio.stock.chart.util.DecimalMath;
import com.lorneza.data.Stock;
import com.mt.trader.app.util.ColorHelper;
import com.mt.trader.app.util.TextHelper;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.detail.hkus.signal.QuoteSignalType;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sina.ggt.httpprovider.data.QuoteAlarm;
import com.sina.ggt.widget.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AbnormalPlateAdapter extends BaseLoadMoreAdapter<QuoteAlarm> {
    private LayoutInflater inflater;
    /**
     * Formats hours and minutes in the device's default time zone. Only formatTime uses it, and
     * only during binding.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Parses the text as a double and formats it to two decimals with a trailing "%". If parsing
     * or formatting throws for any reason, the exception is swallowed and "--" is returned.
     */
    private String formatRate(String rate) {
        String result = "--";
        try {
            result = DecimalMath.toFixedString(Double.valueOf(rate), 2) + "%";
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The argument is in seconds, because it is multiplied by 1000 to get the millisecond value
     * that Date expects. For example, 3600 becomes 3,600,000 ms, which is 01:00 UTC, then shown in
     * local time. Zero is treated as "no time" and shows "--".
     */
    private String formatTime(long miles) {
        if (miles == 0) {
            return "--";
        }

        Date date = new Date(miles * 1000L);
        return timeFormat.format(date);
    }

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.item_abormal_plate;
    }

    @Override
    protected void bindItem(ViewHolder holder, QuoteAlarm quoteAlarm) {
        final Context context = holder.itemView.getContext();

        // Created lazily from the first bound row's context and kept for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        List<QuoteAlarm.AlarmStock> stockList = quoteAlarm.Stocks;

        // 时间
        holder.setText(R.id.tv_time, formatTime(quoteAlarm.AlarmTime));
        // 异动板块名称
        holder.setText(com.mt.trader.app.R.id.tv_plate_name, TextHelper.emptyToDash(quoteAlarm.InstrumentName));
        // 异动原因
        String ruleName = QuoteSignalType.findDescription(quoteAlarm.RuleSubType);
        holder.setText(com.mt.trader.app.R.id.tv_plate_sub_name, ruleName);

        GridLayout gridLayout = (GridLayout) holder.getView(com.mt.trader.app.R.id.grid_layout);
        // 列间距
        int columnSpace = DensityUtil.dp2px(22);
        // 行间距
        int rowSpace = DensityUtil.dp2px(11);
        // 初始化Gridview
        gridLayout.removeAllViews();

        // A null or empty stock list leaves the grid with no cells.
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                // 设置为两列
                gridLayout.setColumnCount(2);
                // 设置行数
                gridLayout.setRowCount(stockList.size() % 2 == 0 ? stockList.size() / 2 : stockList.size() / 2 + 1);
                QuoteAlarm.AlarmStock stock = stockList.get(i);
                View cellView = inflater.inflate(com.mt.trader.app.R.layout.item_abnormal_sub_gridview, null, false);
                TextView contextTextView = cellView.findViewById(com.mt.trade.ib.R.id.tv_name);
                TextView rateTextView = cellView.findViewById(com.mt.trader.app.R.id.tv_stock_rate);
                contextTextView.setText(TextHelper.emptyToDash(stock.Name));

                rateTextView.setText(formatRate(stock.PriceLimit + ""));
                rateTextView.setTextColor(ColorHelper.getChangeColor(context, stock.PriceLimit));

                // 第i/2行，权重为GridLayout.UNDEFINED
                GridLayout.Spec rowSpec = GridLayout.spec(i / 2, 1, GridLayout.UNDEFINED);
                // 第i%2列
                GridLayout.Spec columnSpec = GridLayout.spec(i % 2, 1, GridLayout.UNDEFINED);
                // 初始化一个GridLayout.LayoutParams对象，传入行与列的Spec
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.width = 0;
                // This is true only for the left column (i%2 == 0). Only left cells get a right
                // margin, which opens a 22dp gap between the two columns, and right cells touch
                // the edge.
                if (i % 2 + 1 == 1) {
                    params.rightMargin = columnSpace;
                }

                // Every cell, including those in the last row, gets the 11dp bottom margin.
                params.bottomMargin = rowSpace;

                // 将视图设置到Gridview
                gridLayout.addView(cellView, params);
                // The lambda captures this iteration's stock, so each cell opens its own stock.
                // Only exchange, market, symbol and name are copied into the Stock passed to the
                // detail screen, with source tag "other".
                cellView.setOnClickListener((view) -> {
                    Stock quoteStock = new Stock();
                    quoteStock.exchange = stock.Exchange;
                    quoteStock.market = stock.Market;
                    quoteStock.symbol = stock.Symbol;
                    quoteStock.name = stock.Name;

                    context.startActivity(QuotationDetailActivity.createIntent(context, quoteStock,"other"));

                    // The click is reported to Sensors analytics after the detail screen is
                    // launched.
                    com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);

                });
            }
        }
    }
}
