/*
 * Binds AbnormalPlateFragment's views from the inflated layout by id. The time label and the list
 * are written into the fragment's fields. A click on the label calls clickTime, wrapped in
 * instrumentation enter and exit hooks. unbind clears the fields and the listener and may run only
 * once.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevio.quotation.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AbnormalPlateFragment_ViewBinding implements Unbinder {
  private AbnormalPlateFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View timeView;

  @UiThread
  public AbnormalPlateFragment_ViewBinding(final AbnormalPlateFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'clickTime'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    timeView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap opens one picker
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickTime(p0);
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbnormalPlateFragment target = this.target;
    // A second unbind throws because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.recyclerView = null;

    timeView.setOnClickListener(null);
    timeView = null;
  }
}
