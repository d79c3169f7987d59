/*
 * Attaches a hot-key row's three views (name text, LineView bar and count text) to the holder's
 * fields, using the row's root view during construction, and detaches them again in unbind. Each
 * lookup is required, so a layout that lacks an id or holds the wrong view class fails during
 * construction.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.support.widget.LineView;

public class OpinionAnalysisAdapter$HotKeyViewHolder_ViewBinding implements Unbinder {
  private OpinionAnalysisAdapter.HotKeyViewHolder target;

  @UiThread
  public OpinionAnalysisAdapter$HotKeyViewHolder_ViewBinding(
      OpinionAnalysisAdapter.HotKeyViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.lineView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_line, "field 'lineView'", LineView.class);
    target.numView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_num, "field 'numView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpinionAnalysisAdapter.HotKeyViewHolder target = this.target;
    // The stored target is nulled before the fields, so a second unbind finds null here and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.lineView = null;
    target.numView = null;
  }
}
