/*
 * Binds SimSearchFragment.recyclerView from the fragment's root view and clears it on unbind. A
 * second unbind throws IllegalStateException.
 */
package com.mt.trader.app.module.similarKline.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class SimSearchFragment_ViewBinding implements Unbinder {
  private SimSearchFragment target;

  @UiThread
  public SimSearchFragment_ViewBinding(SimSearchFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimSearchFragment target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

  }
}
