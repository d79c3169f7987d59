/*
 * Connects a market row's description TextView to its holder during construction and releases it
 * on unbind. The lookup fails at once if the inflated layout lacks that id or the view is not a
 * TextView.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class OpinionAnalysisAdapter$MarketViewHolder_ViewBinding implements Unbinder {
  private OpinionAnalysisAdapter.MarketViewHolder target;

  @UiThread
  public OpinionAnalysisAdapter$MarketViewHolder_ViewBinding(
      OpinionAnalysisAdapter.MarketViewHolder target, View source) {
    this.target = target;

    target.descView = Utils.findRequiredViewAsType(source, R.id.tv_market_desc, "field 'descView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpinionAnalysisAdapter.MarketViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any later unbind call fail the check above.
    this.target = null;

    target.descView = null;
  }
}
