/*
 * Feeds a RecyclerView with stock rows followed by one fixed footer row. Positions outside the
 * stock list map to a shared sentinel Stock named footer_tag, and that name selects the footer
 * view type, so the item count is the stock count plus one. Binding formats the name, code, price
 * and change percent and colours them by status and up/down direction. A touch listener on each
 * row container makes setStocks do nothing while a finger is down, so a refresh cannot redraw the
 * rows under the touch. Clicks go to an OnItemClickListener by adapter position.
 */
package com.mt.trader.app.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorneza.numberformat.FdStockUtils;
import com.lorneza.numberformat.StockColorHelper;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.util.StockColors;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StrikeHsListAdapter extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The adapter's own list: setStocks clears and refills it rather than keeping the caller's
     * list.
     */
    private List<Stock> stocks = new ArrayList<>();
    private Stock footerStock;
    /**
     * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on a row container; setStocks does
     * nothing while it is false.
     */
    private boolean touchEnabled = true;

    /**
     * Returns false so the touch is not consumed and the row's other handling still runs.
     */
    private boolean onContainerTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchEnabled = false;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP) {
            touchEnabled = true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. For example, three stocks give four items with the footer
        // at position 3, and an empty list still shows the footer.
        return stocks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A real stock whose name is footer_tag would also be treated as the footer.
        return "footer_tag".equals(getStock(position).name) ? ViewType.FOOTER : ViewType.OPTIONAL_STOCK;
    }

    public Stock getFooterStock() {
        // Created lazily once and then reused, so every footer position gets the same object.
        if (footerStock == null) {
            footerStock = new Stock();
            footerStock.name = "footer_tag";
        }
        return footerStock;
    }

    public Stock getStock(int position) {
        // Negative positions and positions past the end both map to the footer sentinel instead of
        // throwing.
        if (position >= stocks.size() || position < 0) {
            return getFooterStock();
        }
        return stocks.get(position);
    }

    public void setStocks(List<Stock> stocks) {
        // While a row is pressed, the list is left as shown; a later setStocks after the finger
        // lifts brings the new data.
        if (!touchEnabled) {
            return;
        }
        this.stocks.clear();
        this.stocks.addAll(stocks);
        notifyDataSetChanged();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ViewType {
        int OPTIONAL_STOCK = 1000;
        int FOOTER = 1001;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 1001 is ViewType.FOOTER; the footer row needs no data.
        if (getItemViewType(position) == 1001) {
            //do nothing
        } else {
            Context context = holder.itemView.getContext();
            OpticalStockItemViewHolder viewHolder = (OpticalStockItemViewHolder) holder;
            final Stock stock = getStock(position);
            if (stock == null) return;

            // For the icon lookup, exchange falls back to market when it is null.
            viewHolder.tag.setImageResource(QuoteDisplayHelper.INSTANCE.getMarketIconByExchange(
                    holder.itemView.getContext(), stock.exchange == null ? stock.market : stock.exchange, stock.market,false));

            if (!TextUtils.isEmpty(stock.name)) {
                viewHolder.stockName.setText(stock.name);
            } else {
                viewHolder.stockName.setText("");
            }
            // When isHkExchange() is true, a symbol shorter than five characters gets one leading
            // zero: "700" becomes "0700" and "1234" becomes "01234".
            if (stock.isHkExchange() && stock.symbol.length() < 5) {
                viewHolder.stockId.setText("0" + stock.symbol);
            } else {
                viewHolder.stockId.setText(stock.symbol);
            }
            // The colour choices below read this text back: a price shown as "--" gets the neutral
            // expend_rate_color instead of a status or direction colour.
            viewHolder.lastedQuotedPriced.setText(FdStockUtils.formatPrice(stock));
            viewHolder.raiseDownsData.setGravity(Gravity.CENTER);
            switch (stock.status) {
                // 这些状态显示退市文字
                case 17:
                case 16:
                case 20:
                case 18:
                case 21:
                case 6:
                    // The change cell shows the delist string on the stop background, and the
                    // price is grey unless it reads "--".
                    viewHolder.raiseDownsData.setText(viewHolder.raiseDownsData.getContext().getResources().getString(R.string.text_optional_stock_delist));
                    viewHolder.raiseDownsData.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ggt_stock_gray_stop_text_color));
                    viewHolder.raiseDownsData.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.ggt_bg_stop_percent));
                    if (!"--".equals(viewHolder.lastedQuotedPriced.getText().toString())) {
                        viewHolder.lastedQuotedPriced.setTextColor(context.getResources().getColor(R.color.ggt_stock_gray_text_color));

                    } else {
                        viewHolder.lastedQuotedPriced.setTextColor(context.getResources().getColor(R.color.expend_rate_color));
                    }
                    break;
                default:
                    if (!"--".equals(viewHolder.lastedQuotedPriced.getText().toString())) {
                        viewHolder.lastedQuotedPriced.setTextColor(StockColors.getUpDownBoxColor(context, StockColorHelper.getUpDownType(stock)));
                    } else {
                        viewHolder.lastedQuotedPriced.setTextColor(context.getResources().getColor(R.color.expend_rate_color));
                    }

                    if (stock.statistics != null) {
                        // The percent is computed from the last price against statistics.prePrice
                        // to 2 decimals. With no statistics the cell shows "--", which the next
                        // check uses to choose the neutral look.
                        viewHolder.raiseDownsData.setText(FdStockUtils.getUpDropPercent((float) stock.getLastPrice(), (float) stock.statistics.prePrice, 2));
                    } else {
                        viewHolder.raiseDownsData.setText("--");
                    }
                    // A cell showing a value takes the direction's drawable and text colour; "--"
                    // gets the skin's null-percent drawable and the neutral colour. Both branches
                    // set the background and the colour, so a recycled holder never keeps the
                    // previous stock's look.
                    if (!"--".equals(viewHolder.raiseDownsData.getText().toString())) {
                        viewHolder.raiseDownsData.setBackground(null);
                        viewHolder.raiseDownsData.setBackground(StockColors.getUpDownDrawable(context, StockColorHelper.getUpDownType(stock)));
                        viewHolder.raiseDownsData.setTextColor(StockColors.getPercentTextColor(context, StockColorHelper.getUpDownType(stock)));
                    } else {
                        viewHolder.raiseDownsData.setBackground(null);
                        viewHolder.raiseDownsData.setBackground(SkinManager.getInstance().getDrawable(R.drawable.ggt_bg_null_percent));
                        viewHolder.raiseDownsData.setTextColor(context.getResources().getColor(R.color.expend_rate_color));
                    }
                    break;
            }

            // Set on every bind, so each recycled container reports press and release to
            // onContainerTouch.
            viewHolder.container.setOnTouchListener((v,event)->onContainerTouch(v,event));

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than OPTIONAL_STOCK gets the footer layout.
        if (viewType == ViewType.OPTIONAL_STOCK) {
            return new OpticalStockItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_strikehs_list, parent, false));

        } else {
            return new FooterViewHolder(parent.getContext(),
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_tips_footer, parent, false));
        }
    }

    public static class FooterViewHolder extends ViewHolder {

        public FooterViewHolder(Context appContext, View itemView) {
            super(appContext, itemView);
        }
    }

    /**
     * Not static, so the click handler can reach the adapter's itemClickListener.
     */
    public class OpticalStockItemViewHolder extends ViewHolder {
        @BindView(R.id.tv_stock_name)
        TextView stockName;
        @BindView(R.id.tv_stock_id)
        TextView stockId;
        @BindView(R.id.tv_lasted_quoted_price)
        TextView lastedQuotedPriced;
        @BindView(R.id.tv_raise_downs_data)
        TextView raiseDownsData;
        @BindView(R.id.v_bottom_cut_line)
        View cutLine;
        @BindView(R.id.iv_flag)
        ImageView tag;
        @BindView(com.nortevio.quotation.R.id.cl_container)
        ConstraintLayout container;


        OpticalStockItemViewHolder(View itemView) {
            super(NBApplication.getInstance(), itemView);
            // Runs the generated binding, which throws if any annotated view is missing from
            // item_strikehs_list.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener((v) -> {
                onItemViewClick(v);
            });
        }

        @SensorsDataInstrumented
        private void onItemViewClick(View v1) {
            // The position is read at click time. NO_POSITION, which appears while the row is
            // being removed or the data is changing, skips the callback, but the click is still
            // tracked.
            int adapterPosition = getAdapterPosition();
            if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(adapterPosition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        }
    }
}
