/*
 * Looks up the status view and the list by ID and assigns them to PublisherDynamicFragment's bound
 * fields, throwing if either is missing or has the wrong type; unbind clears them once and rejects
 * any second call.
 */
package com.mt.trader.app.module.headline.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.sina.ggt.widget.FixedRecycleView;
import com.sina.ggt.widget.ProgressContent;

public class PublisherDynamicFragment_ViewBinding implements Unbinder {
  private PublisherDynamicFragment target;

  @UiThread
  public PublisherDynamicFragment_ViewBinding(PublisherDynamicFragment target, View source) {
    this.target = target;

    target.progressContent = Utils.findRequiredViewAsType(source, R.id.pc, "field 'progressContent'", ProgressContent.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recycleView'", FixedRecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublisherDynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind hit the guard above.
    this.target = null;

    target.progressContent = null;
    target.recycleView = null;
  }
}
