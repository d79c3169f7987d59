/*
 * Fills the fragment's progressContent and recyclerView fields from the inflated layout and clears
 * them again on unbind; one instance serves one bind and unbind cycle.
 */
package com.mt.trader.app.module.quote.examine.content.hot;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class HotExamineFragment_ViewBinding implements Unbinder {
  private HotExamineFragment target;

  @UiThread
  public HotExamineFragment_ViewBinding(HotExamineFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks either id or if the view found has a different type.
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progressContent, "field 'progressContent'", ProgressContent.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotExamineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind hit the check above and throw.
    this.target = null;

    target.progressContent = null;
    target.recyclerView = null;
  }
}
