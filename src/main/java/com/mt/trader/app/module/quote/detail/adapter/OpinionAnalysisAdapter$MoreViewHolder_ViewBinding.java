/*
 * Binds the expand/collapse row's label and icon views into the holder, using the row's root view.
 * unbind clears both fields and the binding's own target reference. Both lookups are required, so
 * a missing id or a mismatched view class fails immediately, and unbinding twice throws
 * IllegalStateException.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class OpinionAnalysisAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private OpinionAnalysisAdapter.MoreViewHolder target;

  @UiThread
  public OpinionAnalysisAdapter$MoreViewHolder_ViewBinding(
      OpinionAnalysisAdapter.MoreViewHolder target, View source) {
    this.target = target;

    target.moreView = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'moreView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpinionAnalysisAdapter.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreView = null;
    target.iconView = null;
  }
}
