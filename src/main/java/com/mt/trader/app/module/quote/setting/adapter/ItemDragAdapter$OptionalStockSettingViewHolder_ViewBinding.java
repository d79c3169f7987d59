/*
 * Fills the eight view fields of one settings-row holder from its item view. Each lookup fails
 * when the id is absent or the view is of another type. unbind sets all eight back to null. The
 * target reference is dropped first, so a second unbind throws IllegalStateException instead of
 * quietly doing nothing.
 */
package com.mt.trader.app.module.quote.setting.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class ItemDragAdapter$OptionalStockSettingViewHolder_ViewBinding implements Unbinder {
  private ItemDragAdapter.OptionalStockSettingViewHolder target;

  @UiThread
  public ItemDragAdapter$OptionalStockSettingViewHolder_ViewBinding(
      ItemDragAdapter.OptionalStockSettingViewHolder target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.stockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'stockName'", TextView.class);
    target.stockId = Utils.findRequiredViewAsType(source, R.id.tv_stock_code, "field 'stockId'", TextView.class);
    target.stick = Utils.findRequiredViewAsType(source, R.id.iv_stick, "field 'stick'", ImageView.class);
    target.drag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'drag'", ImageView.class);
    // The container id is taken from another module's resource class; the row layout must still
    // contain a RelativeLayout with that id.
    target.rootContainer = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.rl_container, "field 'rootContainer'", RelativeLayout.class);
    target.checkboxContainer = Utils.findRequiredViewAsType(source, R.id.fl_checkbox_container, "field 'checkboxContainer'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_stock_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDragAdapter.OptionalStockSettingViewHolder target = this.target;
    // Clearing this.target before nulling the fields is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.stockName = null;
    target.stockId = null;
    target.stick = null;
    target.drag = null;
    target.rootContainer = null;
    target.checkboxContainer = null;
    target.ivIcon = null;
  }
}
