/*
 * Shows up to two RecyclerView rows, each a grid of names. One row holds hot quotations (titled
 * 热门搜索) and the other holds stock search history (历史搜索). The item count equals the number of
 * non-empty lists. View type 0 means quotations and 1 means history, and quotations come first
 * when present. Each setter caps its list at nine entries and refreshes the view. Each row reuses
 * the fixed grid cells from the item layout: all cells are hidden first, then one cell is filled
 * and shown per entry. Cell clicks go to the OnItemClickListener.
 */
package com.mt.trader.app.module.similarKline.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SimSearchAdapter extends RecyclerView.Adapter {

    /**
     * May be null; clicks on cells are then ignored apart from tracking.
     */
    private OnItemClickListener listener;

    /**
     * Holds at most nine stocks, copied in by setStockHistory.
     */
    private List<Stock> stockHistory = new ArrayList<>();
    private List<Quotation> quotationHistory = new ArrayList<>();

    /**
     * Fills one grid child per stock by index, so the item layout's grid needs at least as many
     * children as entries (up to nine).
     */
    private void renderStockHistory(HistorySearchHolder holder) {
        holder.titleView.setText("历史搜索");
        // The holder may be recycled from the other row type, so all cells are hidden before the
        // current list is drawn.
        holder.clearChildren();
        for (int i = 0; i < stockHistory.size(); i++) {
            // Captured as final so each cell's listener reports its own stock.
            final Stock stock = stockHistory.get(i);

            ((TextView) holder.grid.getChildAt(i)).setText(stock.name);
            holder.grid.getChildAt(i).setVisibility(View.VISIBLE);
            holder.grid.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onStockClicked(stock);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Mirrors renderStockHistory for the quotation row, reporting taps through onQuotationClicked.
     */
    private void renderQuotationHistory(HistorySearchHolder holder) {
        holder.titleView.setText("热门搜索");
        holder.clearChildren();
        for (int i = 0; i < quotationHistory.size(); i++) {
            final Quotation quotation = quotationHistory.get(i);

            ((TextView) holder.grid.getChildAt(i)).setText(quotation.name);
            holder.grid.getChildAt(i).setVisibility(View.VISIBLE);
            holder.grid.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onQuotationClicked(quotation);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: two quotations and no history give a count of 1; both lists non-empty give 2;
        // both empty give 0 and nothing is shown.
        int count = 0;
        if (!quotationHistory.isEmpty()) {
            count++;
        }
        if (!stockHistory.isEmpty()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the quotation row unless there are no quotations. In that case history is
        // the only row, so position 0 maps to type 1.
        if (position == 0) {
            return quotationHistory.isEmpty() ? 1 : 0;
        } else if (position == 1) {
            // A second position exists only when both lists are non-empty, so it is always the
            // history row.
            return 1;
        }
        // Not reached while getItemCount is at most two.
        return -1;
    }

    public void setStockHistory(List<Stock> stocks) {
        // The old history is cleared first, so passing null empties the history row.
        stockHistory.clear();
        List<Stock> stockList = null;
        if (stocks != null) {
            // Example: a list of twelve keeps the first nine via subList(0, 9). addAll then copies
            // the references into the adapter's own list.
            if (stocks.size() > 9) {
                stockList = stocks.subList(0, 9);
            } else {
                stockList = stocks;
            }
            stockHistory.addAll(stockList);
        }

        // Notifies even for null input, so the emptied row disappears.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setQuotationHistory(List<Quotation> quotations) {
        // Null input leaves the current quotations in place and sends no notification, unlike
        // setStockHistory.
        if (quotations != null) {
            List<Quotation> quotationList = null;
            if (quotations.size() > 9) {
                quotationList = quotations.subList(0, 9);
            } else {
                quotationList = quotations;
            }
            // An empty non-null list clears the quotations, which removes that row.
            quotationHistory.clear();
            quotationHistory.addAll(quotationList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is read again from the position, because the same holder class serves both
        // rows.
        if (viewHolder instanceof HistorySearchHolder) {
            if (getItemViewType(position) == 0) {
                renderQuotationHistory((HistorySearchHolder) viewHolder);
            } else if (getItemViewType(position) == 1) {
                renderStockHistory((HistorySearchHolder) viewHolder);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row types inflate the same layout; only the title and the data differ.
        if (viewType == 0 || viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sim_search_history, parent, false);
            return new HistorySearchHolder(view);
        }
        return null;
    }

    /**
     * Holds the title and the grid of cells for one row.
     */
    public static class HistorySearchHolder extends RecyclerView.ViewHolder {
        private final GridLayout grid;
        private final TextView titleView;

        public HistorySearchHolder(View view) {
            super(view);
            grid = (GridLayout) view.findViewById(R.id.grid);
            titleView = view.findViewById(com.mt.trade.ib.R.id.tv_title);
        }

        /**
         * Hides every child, including cells beyond the length of the new list.
         */
        public void clearChildren() {
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives the tapped stock or quotation from a grid cell.
     */
    public interface OnItemClickListener {
        void onStockClicked(Stock stock);
        void onQuotationClicked(Quotation quotation);
    }

}
