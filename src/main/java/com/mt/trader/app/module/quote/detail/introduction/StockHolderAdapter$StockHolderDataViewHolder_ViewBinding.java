/*
 * Binds the three text views of a holder data row to the view holder's fields and clears them on
 * unbind. Each lookup throws if its id is missing in the row view or has the wrong type. unbind
 * sets the three fields to null and throws if it is called a second time.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class StockHolderAdapter$StockHolderDataViewHolder_ViewBinding implements Unbinder {
  private StockHolderAdapter.StockHolderDataViewHolder target;

  @UiThread
  public StockHolderAdapter$StockHolderDataViewHolder_ViewBinding(StockHolderAdapter.StockHolderDataViewHolder target,
      View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    // The percent view's id comes from yet another resource class; it still has to exist in the
    // row layout.
    target.percentView = Utils.findRequiredViewAsType(source, com.velretro.trade.R.id.tv_percent, "field 'percentView'", TextView.class);
    target.numberview = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_number, "field 'numberview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockHolderAdapter.StockHolderDataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.percentView = null;
    target.numberview = null;
  }
}
