/*
 * Attaches the five views of a quote list row to the row holder's fields by looking each one up by
 * id in the row view. unbind detaches them again.
 */
package com.mt.trader.app.module.quote.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class IndexQuoteListAdapter$QuoteListViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields were filled. unbind sets it to null, which marks the binding as cleared.
     */
    private IndexQuoteListAdapter.QuoteListViewHolder target;

    /**
     * Each lookup fails with an error naming the field if the id is missing or the view has
     * another type, so a layout change cannot leave a field silently null.
     */
    @UiThread
    public IndexQuoteListAdapter$QuoteListViewHolder_ViewBinding(
            IndexQuoteListAdapter.QuoteListViewHolder holder, View source) {
        this.target = holder;
        holder.stockName = Utils.findRequiredViewAsType(source, R.id.stock_name, "field 'stockName'", TextView.class);
        holder.stockId = Utils.findRequiredViewAsType(source, R.id.stock_id, "field 'stockId'", TextView.class);
        holder.lastedQuotedPriced = Utils.findRequiredViewAsType(source, R.id.stock_last_quoted_price, "field 'lastedQuotedPriced'", TextView.class);
        holder.raiseDownsData = Utils.findRequiredViewAsType(source, R.id.stock_increase_and_decrease_data, "field 'raiseDownsData'", TextView.class);
        holder.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        IndexQuoteListAdapter.QuoteListViewHolder holder = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            holder.stockName = null;
            holder.stockId = null;
            holder.lastedQuotedPriced = null;
            holder.raiseDownsData = null;
            holder.tag = null;
        }
    }
}
