/*
 * Looks up the four views of a dividend data row by id when the holder is created: container,
 * time, content and ex-right date. It nulls them again on unbind. The ids come from several
 * modules' R classes, so each lookup names its own R.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class HsComDividentAdapter$ComDividentViewHolder_ViewBinding implements Unbinder {
  private HsComDividentAdapter.ComDividentViewHolder target;

  @UiThread
  public HsComDividentAdapter$ComDividentViewHolder_ViewBinding(
      HsComDividentAdapter.ComDividentViewHolder target, View source) {
    this.target = target;

    target.dividengContainerView = Utils.findRequiredViewAsType(source, R.id.ll_divident_container, "field 'dividengContainerView'", LinearLayout.class);
    target.timeView = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'timeView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_content, "field 'contentView'", TextView.class);
    target.fqTimeView = Utils.findRequiredViewAsType(source, R.id.tv_fq_time, "field 'fqTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HsComDividentAdapter.ComDividentViewHolder target = this.target;
    // Clearing this.target first makes any later unbind() throw here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividengContainerView = null;
    target.timeView = null;
    target.contentView = null;
    target.fqTimeView = null;
  }
}
