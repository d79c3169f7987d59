/*
 * Fills RealTimeHeadViewHolder.headDate from the header layout when the holder calls
 * ButterKnife.bind, and clears it again in unbind. Utils.findRequiredViewAsType fails when the
 * view is absent or of another type, and its message names the field.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class RealTimeDataAdapter$RealTimeHeadViewHolder_ViewBinding implements Unbinder {
  private RealTimeDataAdapter.RealTimeHeadViewHolder target;

  @UiThread
  public RealTimeDataAdapter$RealTimeHeadViewHolder_ViewBinding(
      RealTimeDataAdapter.RealTimeHeadViewHolder target, View source) {
    this.target = target;

    target.headDate = Utils.findRequiredViewAsType(source, R.id.tv_head_date, "field 'headDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealTimeDataAdapter.RealTimeHeadViewHolder target = this.target;
    // Clearing target before nulling the field makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headDate = null;
  }
}
