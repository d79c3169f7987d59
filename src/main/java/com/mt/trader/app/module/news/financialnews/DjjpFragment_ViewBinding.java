/*
 * Connects DjjpFragment's three view fields to views found by id under the given root view, and
 * clears them on unbind. The constructor fails if an id is missing or has the wrong type, and the
 * error names the field.
 */
package com.mt.trader.app.module.news.financialnews;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

import fc.recycleview.LoadMoreRecycleView;

public class DjjpFragment_ViewBinding implements Unbinder {
  private DjjpFragment target;

  @UiThread
  public DjjpFragment_ViewBinding(DjjpFragment target, View source) {
    this.target = target;

    target.progressContent = Utils.findRequiredViewAsType(source, R.id.pc_progress_item, "field 'progressContent'", ProgressContent.class);
    target.loadMoreRecycleView = Utils.findRequiredViewAsType(source, R.id.rc_load_more, "field 'loadMoreRecycleView'", LoadMoreRecycleView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field before clearing the views makes a repeated
    // unbind throw IllegalStateException instead of running twice.
    DjjpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressContent = null;
    target.loadMoreRecycleView = null;
    target.refreshLayout = null;
  }
}
