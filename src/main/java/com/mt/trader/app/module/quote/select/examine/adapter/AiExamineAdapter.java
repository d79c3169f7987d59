/*
 * Binds each star-stock entry to one list row: name, symbol, a whole-number score, a signed
 * percentage built from profit and colored from it, and a description. Blank texts show as "--".
 * Tapping a row passes its entry to the listener set through setOnStockClickListener, then reports
 * the click to the analytics helper.
 */
package com.mt.trader.app.module.quote.select.examine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevio.stock.chart.util.DecimalMath;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mt.trader.app.R;
import com.mt.trader.app.util.ColorHelper;
import com.mt.trader.app.support.widget.adapterHelper.BaseRefreshAdapter;
import com.velretro.quoteutils.QuoteFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.quote.select.AIExamineInfo;
import com.sina.ggt.widget.ToastUtils;

public class AiExamineAdapter extends BaseRefreshAdapter<AIExamineInfo.StarStock, BaseViewHolder> {

    public interface OnStockClickListener {
        void onStockClick(AIExamineInfo.StarStock stock);
    }

    private OnStockClickListener listener;

    public AiExamineAdapter() {
        super(R.layout.item_ai_examine);
    }

    @Override
    protected void convert(BaseViewHolder helper, AIExamineInfo.StarStock item) {
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        TextView tvThreeDayRiseRate = helper.getView(R.id.tv_stock_three_day_rise_rate);

        helper.setText(R.id.tv_stock_name, valueOrDash(item.getStock()));
        helper.setText(R.id.tv_stock_code, valueOrDash(item.getSymbol()));
        // Zero decimal places, so the score prints as a whole number.
        helper.setText(R.id.tv_stock_score, DecimalMath.toFixedString(item.getScore(), 0));
        // Profit is a fraction, so it is scaled by 100 before formatting; for example 0.035
        // becomes 3.5 and is shown as a signed percent. The color is picked from the unscaled
        // profit.
        tvThreeDayRiseRate.setText(QuoteFormatter.INSTANCE.formatSignedPercent(item.getProfit() * 100));
        tvThreeDayRiseRate
                .setTextColor(ColorHelper.getChangeColor(tvThreeDayRiseRate.getContext(), item.getProfit()));

        helper.setText(R.id.tv_description, valueOrDash(item.getDescription()));
        // A new listener is set on every bind, so a recycled row always reports the entry it
        // currently shows.
        helper.itemView.setOnClickListener(v -> onStockItemClick(item, v));
    }

    private String valueOrDash(String value) {
        // TextUtils.isEmpty is true for both null and "", so both display as "--".
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    public void setOnStockClickListener(OnStockClickListener listener) {
        this.listener = listener;
    }

    @SensorsDataInstrumented
    private void onStockItemClick(AIExamineInfo.StarStock stock, View v) {
        if (listener != null) {
            listener.onStockClick(stock);
        } else {
            ToastUtils.show("股票代码为空");
        }
        // The click is tracked whether or not a listener was set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
