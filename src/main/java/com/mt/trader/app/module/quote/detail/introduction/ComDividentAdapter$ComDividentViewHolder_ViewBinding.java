/*
 * ButterKnife binding for a dividend data row. The constructor finds the row container and the
 * three text views that the adapter fills, and stores them on ComDividentViewHolder. unbind sets
 * them back to null and drops the holder reference.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class ComDividentAdapter$ComDividentViewHolder_ViewBinding implements Unbinder {
  private ComDividentAdapter.ComDividentViewHolder holder;

  @UiThread
  public ComDividentAdapter$ComDividentViewHolder_ViewBinding(ComDividentAdapter.ComDividentViewHolder holder,
      View source) {
    this.holder = holder;

    // The ids come from three different R classes. Each lookup throws if its id is absent from the
    // inflated item layout, and the message names the field.
    holder.dividengContainerView = Utils.findRequiredViewAsType(source, R.id.ll_divident_container, "field 'dividengContainerView'", LinearLayout.class);
    holder.timeView = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'timeView'", TextView.class);
    holder.contentView = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_content, "field 'contentView'", TextView.class);
    holder.fqTimeView = Utils.findRequiredViewAsType(source, R.id.tv_fq_time, "field 'fqTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComDividentAdapter.ComDividentViewHolder holder = this.holder;
    // Because holder is already null after the first call, calling unbind twice throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.dividengContainerView = null;
    holder.timeView = null;
    holder.contentView = null;
    holder.fqTimeView = null;
  }
}
