/*
 * ButterKnife binding for ComDividentActivity. The constructor finds the title bar, the dividend
 * list and the progress view in the given root view and writes them into the activity's fields,
 * and unbind sets those fields back to null.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trade.ib.R;
import com.sina.ggt.widget.ProgressContent;

public class ComDividentActivity_ViewBinding implements Unbinder {
  private ComDividentActivity target;

  @UiThread
  public ComDividentActivity_ViewBinding(ComDividentActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_divident, "field 'recyclerView'", RecyclerView.class);
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComDividentActivity target = this.target;
    // A second unbind throws IllegalStateException. The target reference is cleared before its
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.progressContent = null;
  }
}
