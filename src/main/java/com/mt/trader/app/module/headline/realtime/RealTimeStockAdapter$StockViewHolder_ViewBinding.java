/*
 * Binds the four annotated views of a stock tile's view holder from its inflated item view, and
 * clears them again on unbind. The constructor fills the holder's fields directly, and unbind may
 * run only once for each binding.
 */
package com.mt.trader.app.module.headline.realtime;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class RealTimeStockAdapter$StockViewHolder_ViewBinding implements Unbinder {
  private RealTimeStockAdapter.StockViewHolder target;

  @UiThread
  public RealTimeStockAdapter$StockViewHolder_ViewBinding(RealTimeStockAdapter.StockViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or if the view has another type, so a layout
    // mismatch shows up when the tile is created rather than when the field is first used.
    target.llStock = Utils.findRequiredViewAsType(source, R.id.ll_stock, "field 'llStock'", LinearLayout.class);
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
    target.tvStockRange = Utils.findRequiredViewAsType(source, R.id.tv_stock_range, "field 'tvStockRange'", TextView.class);
    target.ivStockRange = Utils.findRequiredViewAsType(source, R.id.iv_stock_range, "field 'ivStockRange'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealTimeStockAdapter.StockViewHolder target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llStock = null;
    target.tvStockName = null;
    target.tvStockRange = null;
    target.ivStockRange = null;
  }
}
