/*
 * ButterKnife binding for the stock row holder of StrikeHsListAdapter. The constructor looks up
 * each of the seven annotated views in the row and assigns it to the holder's field, and unbind
 * clears them again. Each lookup uses a required-view helper, which throws an exception naming the
 * field when the ID is absent or the view has another type. The container ID comes from one R
 * class and the rest from another. ButterKnife.bind in the holder's constructor creates this
 * object.
 */
package com.mt.trader.app.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.quotation.R;

public class StrikeHsListAdapter$OpticalStockItemViewHolder_ViewBinding implements Unbinder {
  private StrikeHsListAdapter.OpticalStockItemViewHolder target;

  @UiThread
  public StrikeHsListAdapter$OpticalStockItemViewHolder_ViewBinding(
      StrikeHsListAdapter.OpticalStockItemViewHolder target, View source) {
    this.target = target;

    target.stockName = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_stock_name, "field 'stockName'", TextView.class);
    target.stockId = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_stock_id, "field 'stockId'", TextView.class);
    target.lastedQuotedPriced = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_lasted_quoted_price, "field 'lastedQuotedPriced'", TextView.class);
    target.raiseDownsData = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_raise_downs_data, "field 'raiseDownsData'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'container'", ConstraintLayout.class);
    target.cutLine = Utils.findRequiredView(source, com.mt.trader.app.R.id.v_bottom_cut_line, "field 'cutLine'");
    target.tag = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_flag, "field 'tag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StrikeHsListAdapter.OpticalStockItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding no longer refers to the holder.
    this.target = null;

    target.stockName = null;
    target.stockId = null;
    target.lastedQuotedPriced = null;
    target.raiseDownsData = null;
    target.container = null;
    target.cutLine = null;
    target.tag = null;
  }
}
