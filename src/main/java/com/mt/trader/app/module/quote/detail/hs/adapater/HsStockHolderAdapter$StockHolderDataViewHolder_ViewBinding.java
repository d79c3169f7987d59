/*
 * Binds the three text views of a stock holder data row to its view holder's fields, and clears
 * them again on unbind. The constructor looks up each view by id in the inflated row and fails if
 * a view is missing or has the wrong type. unbind may run only once per binding.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class HsStockHolderAdapter$StockHolderDataViewHolder_ViewBinding implements Unbinder {
  private HsStockHolderAdapter.StockHolderDataViewHolder target;

  @UiThread
  public HsStockHolderAdapter$StockHolderDataViewHolder_ViewBinding(
      HsStockHolderAdapter.StockHolderDataViewHolder target, View source) {
    this.target = target;

    // Each lookup also checks the view's class, so a layout whose id points at a view that is not
    // a TextView fails here rather than on a later cast.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.percentView = Utils.findRequiredViewAsType(source, com.velretro.trade.R.id.tv_percent, "field 'percentView'", TextView.class);
    target.numberview = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_number, "field 'numberview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HsStockHolderAdapter.StockHolderDataViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are nulled, so the binding no longer keeps the view
    // holder reachable.
    this.target = null;

    target.nameView = null;
    target.percentView = null;
    target.numberview = null;
  }
}
