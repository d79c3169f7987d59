/*
 * ButterKnife binding for a CorebizIncrto row. The constructor finds the colour swatch image and
 * the name and money text views in the row view and assigns them to CorebizIncrtoViewHolder.
 * unbind nulls those fields.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class CorebizIncrtoAdapter$CorebizIncrtoViewHolder_ViewBinding implements Unbinder {
  private CorebizIncrtoAdapter.CorebizIncrtoViewHolder holder;

  @UiThread
  public CorebizIncrtoAdapter$CorebizIncrtoViewHolder_ViewBinding(
      CorebizIncrtoAdapter.CorebizIncrtoViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if its id is missing from the inflated row layout. The name id comes from
    // a different R class than the other two.
    holder.colorView = Utils.findRequiredViewAsType(source, R.id.color, "field 'colorView'", ImageView.class);
    holder.nameView = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_name, "field 'nameView'", TextView.class);
    holder.moneyView = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'moneyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CorebizIncrtoAdapter.CorebizIncrtoViewHolder holder = this.holder;
    // A second unbind throws, since holder is already null.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.colorView = null;
    holder.nameView = null;
    holder.moneyView = null;
  }
}
