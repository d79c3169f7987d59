/*
 * Fills the fragment's recyclerView and progressContent fields from the inflated layout and clears
 * them on unbind; one instance serves one bind and unbind cycle.
 */
package com.mt.trader.app.module.quote.examine.content.optional;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class MyOptionalFragment_ViewBinding implements Unbinder {
  private MyOptionalFragment target;

  @UiThread
  public MyOptionalFragment_ViewBinding(MyOptionalFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or if the view found has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progressContent, "field 'progressContent'", ProgressContent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOptionalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail the null check above.
    this.target = null;

    target.recyclerView = null;
    target.progressContent = null;
  }
}
