/*
 * Fills the date TextView of an event list header holder from its row view and clears it on
 * unbind. findRequiredViewAsType throws if tv_head_date is missing or is not a TextView.
 */
package com.mt.trader.app.module.quote.detail.event;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class EventListAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private EventListAdapter.HeadViewHolder target;

  @UiThread
  public EventListAdapter$HeadViewHolder_ViewBinding(EventListAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.headDate = Utils.findRequiredViewAsType(source, R.id.tv_head_date, "field 'headDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventListAdapter.HeadViewHolder target = this.target;
    // Unbinding twice is rejected, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headDate = null;
  }
}
