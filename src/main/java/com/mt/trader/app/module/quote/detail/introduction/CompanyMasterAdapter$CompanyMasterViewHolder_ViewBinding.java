/*
 * ButterKnife binding for a company master data row. The constructor finds the name, position and
 * number text views in the row view and assigns them to CompanyMasterViewHolder. unbind nulls
 * those fields and drops the holder reference.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class CompanyMasterAdapter$CompanyMasterViewHolder_ViewBinding implements Unbinder {
  private CompanyMasterAdapter.CompanyMasterViewHolder holder;

  @UiThread
  public CompanyMasterAdapter$CompanyMasterViewHolder_ViewBinding(
      CompanyMasterAdapter.CompanyMasterViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if its id is missing from the inflated row layout, and the message names
    // the field.
    holder.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    holder.positionView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_position, "field 'positionView'", TextView.class);
    holder.numberview = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_number, "field 'numberview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyMasterAdapter.CompanyMasterViewHolder holder = this.holder;
    // Unbinding a second time throws, because holder is already null by then.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.nameView = null;
    holder.positionView = null;
    holder.numberview = null;
  }
}
