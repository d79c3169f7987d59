/*
 * Connects the three text fields and the divider of a
 * NewSmartChooseAdapter.NewsSmartChooseViewHolder to views in a news row, and drops them again on
 * unbind. unbind may be called at most once; a second call throws.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class NewSmartChooseAdapter$NewsSmartChooseViewHolder_ViewBinding implements Unbinder {
  private NewSmartChooseAdapter.NewsSmartChooseViewHolder target;

  @UiThread
  public NewSmartChooseAdapter$NewsSmartChooseViewHolder_ViewBinding(
      NewSmartChooseAdapter.NewsSmartChooseViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the quoted field if the id is missing
    // from the row.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.fromView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_from, "field 'fromView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'timeView'", TextView.class);
    // The divider is kept as a plain View, so no type check is applied to it.
    target.lineView = Utils.findRequiredView(source, com.mt.trader.app.R.id.line, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSmartChooseAdapter.NewsSmartChooseViewHolder target = this.target;
    // A null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.fromView = null;
    target.timeView = null;
    target.lineView = null;
  }
}
