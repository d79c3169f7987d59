/*
 * Binds BaseLoadMoreFragment's list and ProgressContent fields from the inflated view by id,
 * failing if either is absent. unbind sets both fields to null and throws if called a second time.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class BaseLoadMoreFragment_ViewBinding implements Unbinder {
  private BaseLoadMoreFragment target;

  @UiThread
  public BaseLoadMoreFragment_ViewBinding(BaseLoadMoreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so every
    // layout a subclass returns must contain both recycler_view and progress.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressContent'", ProgressContent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLoadMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressContent = null;
  }
}
