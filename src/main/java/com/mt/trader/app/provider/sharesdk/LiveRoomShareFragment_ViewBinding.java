/*
 * Wires the three share buttons in the inflated layout to the fragment's click handlers and
 * removes that wiring on unbind. Each listener is debounced and wraps the handler call in enter
 * and exit instrumentation calls. The views are kept in fields so unbind can detach their
 * listeners.
 */
package com.mt.trader.app.provider.sharesdk;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LiveRoomShareFragment_ViewBinding implements Unbinder {
  private LiveRoomShareFragment target;

  private View wechatView;

  private View wechatMomentView;

  private View sinaView;

  @UiThread
  public LiveRoomShareFragment_ViewBinding(final LiveRoomShareFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView takes the handler description for the error it raises when the id is
    // missing from the layout, so a layout without this button fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_wechat, "method 'onWechatShare'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The enter call runs before the fragment handler and the exit call after it, bracketing
        // each click.
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.onWechatShare(clickedView);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat_moment, "method 'onWechatFriendsShare'");
    wechatMomentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.onWechatFriendsShare(clickedView);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sina, "method 'onSinaShare'");
    sinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.onSinaShare(clickedView);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is set to null before its field is dropped. The views then no longer hold
    // anonymous listeners that reference the fragment.
    wechatView.setOnClickListener(null);
    wechatView = null;
    wechatMomentView.setOnClickListener(null);
    wechatMomentView = null;
    sinaView.setOnClickListener(null);
    sinaView = null;
  }
}
