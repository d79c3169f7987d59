/*
 * Binds the three views of a company-business row holder by resource id when the holder is built,
 * and clears them again on unbind. The constructor and unbind() are meant to run once each, in
 * that order.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class HsComBusinessAdapter$HsComBusinessViewHolder_ViewBinding implements Unbinder {
  private HsComBusinessAdapter.HsComBusinessViewHolder target;

  @UiThread
  public HsComBusinessAdapter$HsComBusinessViewHolder_ViewBinding(
      HsComBusinessAdapter.HsComBusinessViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from the row layout or the
    // view has the wrong type.
    target.colorView = Utils.findRequiredViewAsType(source, R.id.color, "field 'colorView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_name, "field 'nameView'", TextView.class);
    target.moneyView = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'moneyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HsComBusinessAdapter.HsComBusinessViewHolder target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorView = null;
    target.nameView = null;
    target.moneyView = null;
  }
}
