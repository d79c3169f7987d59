/*
 * Shows a list of Stock rows with name and code, and reports a tap on a row or on its examine view
 * to one registered listener. replaceStocks swaps the whole backing list and redraws.
 * onBindViewHolder reads the list by position through getStock and attaches click handlers that
 * carry the bound stock. The listener is checked for null at click time, so it may be set before
 * or after data arrives.
 */
package com.mt.trader.app.module.quote.examine.searchresult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ExSearchResultAdapter extends RecyclerView.Adapter{

    /**
     * Single receiver of selections. It is null until setListener is called, and until then clicks
     * only run the tracking calls.
     */
    private OnStockClickListener listener;
    /**
     * The adapter's own list: replaceStocks copies elements into it, so later changes to the
     * caller's list object do not show until the next replace.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_examine_search, parent, false);

        return new StockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StockViewHolder stockViewHolder = (StockViewHolder) holder;
        // getStock returns null for a position outside 0..size-1; the row then keeps whatever a
        // recycled holder last showed.
        final Stock stock = getStock(position);
        if (stock == null) {
            return;
        }
        stockViewHolder.nameView.setText(stock.name);
        stockViewHolder.codeView.setText(stock.getCode());
        setItemClickListeners(stockViewHolder, stock);
    }

    /**
     * The whole row and the examine view report the same stock, so a tap on either gives the same
     * selection. New listeners are attached on every bind, replacing those from the row's previous
     * stock when a holder is recycled.
     */
    private void setItemClickListeners(StockViewHolder holder, final Stock stock) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The enter and exit tracking calls bracket the listener call and the
                // click-tracking call.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onStockSelected(stock);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.examineView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onStockSelected(stock);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }


    /**
     * Clearing, copying, then notifyDataSetChanged redraws every row; an empty list leaves
     * getItemCount at 0.
     */
    public void replaceStocks(ArrayList<Stock> stocks) {
        this.stocks.clear();
        this.stocks.addAll(stocks);
        notifyDataSetChanged();
    }

    private Stock getStock(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return stocks.get(position);
    }


    public void setListener(OnStockClickListener listener) {
        this.listener = listener;
    }
    public interface OnStockClickListener {
        void onStockSelected(Stock stock);
    }

    /**
     * Looks up the three text views once per inflated row, so each bind reuses them.
     */
    static class StockViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView codeView;
        private final TextView examineView;


        public StockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_stock_name);
            codeView = itemView.findViewById(R.id.tv_stock_code);
            examineView = itemView.findViewById(R.id.tv_examine);
        }
    }
}
