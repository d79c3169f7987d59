/*
 * Connects the five widget fields of a quote row's view holder to the views with matching ids in
 * the inflated row, and sets them back to null on unbind. Each lookup is required and carries the
 * field's name, so a missing or wrongly typed view is reported against that field.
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

public class QuoteListAdapter$QuoteListViewHolder_ViewBinding implements Unbinder {
  private QuoteListAdapter.QuoteListViewHolder target;

  @UiThread
  public QuoteListAdapter$QuoteListViewHolder_ViewBinding(
      QuoteListAdapter.QuoteListViewHolder target, View source) {
    this.target = target;

    target.stockName = Utils.findRequiredViewAsType(source, R.id.item_cal_stock_name_tv, "field 'stockName'", TextView.class);
    target.stockId = Utils.findRequiredViewAsType(source, R.id.item_cal_sotck_id, "field 'stockId'", TextView.class);
    target.lastedQuotedPriced = Utils.findRequiredViewAsType(source, R.id.item_cal_now_quoted_price, "field 'lastedQuotedPriced'", TextView.class);
    target.raiseDownsData = Utils.findRequiredViewAsType(source, R.id.item_cal_raise_deeps_data, "field 'raiseDownsData'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.item_cal_stock_market, "field 'tag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteListAdapter.QuoteListViewHolder target = this.target;
    // A second call to unbind finds target already null and throws, so each binding can be unbound
    // at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views that the view holder held.
    target.stockName = null;
    target.stockId = null;
    target.lastedQuotedPriced = null;
    target.raiseDownsData = null;
    target.tag = null;
  }
}
