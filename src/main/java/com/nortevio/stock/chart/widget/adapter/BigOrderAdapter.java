/*
 * Renders a large-order panel in a RecyclerView: row 0 is a header with a pie chart and lot totals
 * for buy, sell and neutral volume, and each later row shows one bill's time, price and volume.
 * onCreateViewHolder and onBindViewHolder both branch on getItemViewType, which returns 0 only for
 * position 0, so item rows read bigOrder.items at position minus one. Data comes in through
 * setBigOrder, which stores the model without notifying, and getItemCount reports zero rows until
 * a model is set. Theme colors are reapplied on every bind, so rebound holders pick up the current
 * KLineTheme values.
 */
package com.nortevio.stock.chart.widget.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.BigOrder;
import com.nortevio.stock.chart.model.Bill;
import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BigOrderAdapter extends RecyclerView.Adapter {
    /**
     * Gap between pie slices in dp, converted to pixels when the data set is built.
     */
    private static final float SLICE_SPACE = 0.6f;
    private BigOrder bigOrder;

    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_normal_big_order, parent, false));
    }

    private RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_stock_big_order_header, parent, false));
    }

    /**
     * Text colors are reset first and price is then overwritten with the trade-side color, so
     * price and amount share the buy, sell or neutral color while the time keeps the label color.
     */
    private void bindItem(ItemHolder holder, Bill bill) {
        holder.applyTextColors();
        holder.timeText.setText(bill.getTime());
        holder.priceText.setText(DecimalMath.toFixedString(bill.price, 2));
        // Integer division turns the raw volume into lots of 100, the unit the header labels 手,
        // and drops any remainder, so 250 becomes 2 before formatVolume picks a unit.
        SpannableStringBuilder text = new SpannableStringBuilder(formatVolume(bill.volume / 100));
        int dealTextColor;
        if (bill.type == Bill.Type.BUY)
            dealTextColor = KLineTheme.TradeColors.buyColor;
        else if (bill.type == Bill.Type.SELL)
            dealTextColor = KLineTheme.TradeColors.sellColor;
        else
            dealTextColor = KLineTheme.TradeColors.neutralColor;
        holder.amountText.setText(text);
        holder.amountText.setTextColor(dealTextColor);
        holder.priceText.setTextColor(dealTextColor);
    }

    /**
     * Colors are applied before the null check, so a header with no buy/sell data still gets
     * themed titles but keeps whatever chart and values it showed on its last bind.
     */
    private void bindHeader(HeaderHolder holder, BigOrder.BuySellData data) {
        holder.applyTextColors();
        if (data == null)
            return;
        bindPieChart(holder.pieChart, data);
        // Dividing by 100.0 stays in floating point, so 12345 becomes 123.45 before being
        // formatted with zero decimals and suffixed with 手.
        holder.buyValue.setText(DecimalMath.toFixedString(data.buyValue / 100.0, 0) + "手");
        holder.sellValue.setText(DecimalMath.toFixedString(data.sellValue / 100.0, 0) + "手");
        holder.neutralValue.setText(DecimalMath.toFixedString(data.neutralValue / 100.0, 0) + "手");
    }

    /**
     * Entries and colors are added in the same order, so the i-th color always belongs to the i-th
     * kept slice.
     */
    private void bindPieChart(PieChart pieChart, BigOrder.BuySellData data) {
        pieChart.setUsePercentValues(true);
        List<PieEntry> yValues = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // Near-zero sides are left out of the pie entirely rather than drawn as slivers.
        boolean hasBuy = isSignificant(data, data.buyValue);
        boolean hasSell = isSignificant(data, data.sellValue);
        boolean hasNeutral = isSignificant(data, data.neutralValue);
        if (hasBuy) {
            yValues.add(new PieEntry(data.buyValue, "", 0));
            colors.add(KLineTheme.TradeColors.buyColor);
        }
        if (hasSell) {
            yValues.add(new PieEntry(data.sellValue, "", 0));
            colors.add(KLineTheme.TradeColors.sellColor);
        }
        if (hasNeutral) {
            yValues.add(new PieEntry(data.neutralValue, "", 0));
            colors.add(KLineTheme.ChartColors.neutralColor);
        }
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setColors(colors);
        // The formatter must know how many slices exist, because it treats the last slice in each
        // cycle as the remainder that makes the labels add up to 100%; dropped sides change that
        // count.
        PercentValueFormatter formatter = new PercentValueFormatter();
        formatter.entryCount = yValues.size();
        pieDataSet.setValueFormatter(formatter);
        PieData pieData = new PieData(pieDataSet);
        // 这里可以设置文字大小
        pieData.setValueTextSize(11);
        pieData.setValueTextColor(Color.WHITE);
        // 设置画片时会有个间隙
        pieDataSet.setSliceSpace(Utils.convertDpToPixel(SLICE_SPACE));

        pieChart.setData(pieData);
    }

    /**
     * A side counts only when it is non-zero, the total is positive and it is at least 0.05% of
     * the total; with a total of 10000, a value of 5 is kept while 4 (0.04%) is dropped. A zero
     * total therefore hides every slice.
     */
    private boolean isSignificant(BigOrder.BuySellData data, float value) {
        float total = (data.sellValue + data.buyValue + data.neutralValue);
        return value != 0 && total > 0 && value / total >= 0.0005;
    }

    /**
     * Picks a unit by size: up to 9999 the plain number, then 万 with one decimal up to 999499, 万
     * with no decimals up to 9994999, and 亿 with two decimals above that; for example 12345
     * becomes 1.2345 before one-decimal formatting.
     */
    private String formatVolume(long volume) {
        if (volume <= 9999) {
            return "" + volume;
        } else if (volume <= 999499) {
            return DecimalMath.toFixedString(volume / 10000.00, 1) + "万";
        } else if (volume <= 9994999) {
            return DecimalMath.toFixedString(volume / 10000.00, 0) + "万";
        } else {  // 9995000
            return DecimalMath.toFixedString(volume / 100000000.00, 2) + "亿";
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; a null model yields no rows at all, header included.
        return bigOrder == null ? 0 : bigOrder.items.size() + 1;
    }

    /**
     * Only replaces the reference; no change notification is raised here, so visible rows keep
     * their old content until the adapter is notified.
     */
    public void setBigOrder(BigOrder bigOrder) {
        this.bigOrder = bigOrder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // Position 0 is always the header, which is why item rows are offset by one into
            // bigOrder.items.
            bindHeader((HeaderHolder) holder, bigOrder.buySellData);
        } else {
            bindItem((ItemHolder) holder, bigOrder.items.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? createHeaderHolder(parent) : createItemHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Holder for one bill row; its views are looked up once at construction.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;
        private final TextView priceText;
        private final TextView amountText;

        public ItemHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_deal_price);
            amountText = (TextView) itemView.findViewById(R.id.tv_deal_amount);
        }

        /**
         * Only time and price are reset here; bindItem then recolors price by trade side and
         * colors the amount itself.
         */
        public void applyTextColors() {
            timeText.setTextColor(KLineTheme.ChartColors.labelColor);
            priceText.setTextColor(KLineTheme.ChartColors.labelColor);
        }
    }

    /**
     * Holder for the header; the chart's fixed display options are set once in the constructor,
     * while its data is replaced on every bind.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        private final PieChart pieChart;
        private final TextView buyTitle;
        private final TextView sellTitle;
        private final TextView neutralTitle;
        private final TextView buyValue;
        private final TextView sellValue;
        private final TextView neutralValue;
        private final TextView hintText;
        private final View lineView;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.pieChart = (PieChart) itemView.findViewById(R.id.pie_chart);
            this.buyTitle = (TextView) itemView.findViewById(R.id.buy_title);
            this.sellTitle = (TextView) itemView.findViewById(R.id.sell_title);
            this.neutralTitle = (TextView) itemView.findViewById(R.id.neutral_title);
            this.buyValue = (TextView) itemView.findViewById(R.id.tv_buy_value);
            this.sellValue = (TextView) itemView.findViewById(R.id.tv_sell_value);
            this.neutralValue = (TextView) itemView.findViewById(R.id.tv_neutral_value);
            this.hintText = (TextView) itemView.findViewById(R.id.tv_hint);
            this.lineView = itemView.findViewById(R.id.line);
            setupChart();
        }

        /**
         * These settings never change between binds, so they are applied once per holder rather
         * than in bindPieChart.
         */
        private void setupChart() {
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);
            pieChart.setDrawCenterText(false);
            pieChart.setDrawHoleEnabled(false);
            pieChart.getLegend().setEnabled(false);
            // 设置点击后会扩大边角
            pieChart.setHighlightPerTapEnabled(false);
            // 设置是否能手动旋转
            pieChart.setRotationEnabled(false);
        }

        /**
         * Called at the start of every header bind, including when the buy/sell data is null.
         */
        public void applyTextColors() {
            buyTitle.setTextColor(KLineTheme.ChartColors.labelColor);
            sellTitle.setTextColor(KLineTheme.ChartColors.labelColor);
            neutralTitle.setTextColor(KLineTheme.ChartColors.labelColor);
            buyValue.setTextColor(KLineTheme.ChartColors.valueColor);
            sellValue.setTextColor(KLineTheme.ChartColors.valueColor);
            neutralValue.setTextColor(KLineTheme.ChartColors.valueColor);
            hintText.setTextColor(KLineTheme.ChartColors.labelColor);
            lineView.setBackgroundColor(KLineTheme.ChartColors.lineColor);

        }
    }
}
