/*
 * ButterKnife binding for GoldStockDialog: the constructor fills the dialog's two view fields and
 * attaches debounced click listeners to the close and copy views that forward to target.onClick;
 * unbind() clears those fields and removes the listeners.
 */
package com.mt.trader.app.provider.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.ggt.widget.ProgressContent;

public class GoldStockDialog_ViewBinding implements Unbinder {
  private GoldStockDialog target;

  private View closeView;
  private View copyWxView;

  @UiThread
  public GoldStockDialog_ViewBinding(GoldStockDialog target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the member in that error message.
    target.imageView = Utils.findRequiredViewAsType(view, R.id.iv_image, "field 'imageView'", ImageView.class);
    target.progressContent = Utils.findRequiredViewAsType(view, R.id.progressContent, "field 'progressContent'", ProgressContent.class);
    View view2131297367;
    view2131297367 = Utils.findRequiredView(view, R.id.close, "method 'onClick'");
    closeView = view2131297367;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap reaches
    // onClick once.
    view2131297367.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
      }
    });
    View view2131299566;
    view2131299566 = Utils.findRequiredView(view, R.id.tv_copy_wx_num, "method 'onClick'");
    copyWxView = view2131299566;
    view2131299566.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoldStockDialog target = this.target;
    // Throws if no target was bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.progressContent = null;

    // Removing the listeners stops the views from holding references back into the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    copyWxView.setOnClickListener(null);
    copyWxView = null;
  }
}
