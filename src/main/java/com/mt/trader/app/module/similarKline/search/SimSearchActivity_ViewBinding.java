/*
 * Connects SimSearchActivity to its views. It looks up the search text view and gives the back
 * button and the search row click listeners. Each listener forwards to the matching activity
 * method, wrapped in NBS click enter/exit hooks. unbind reverses all of this once.
 */
package com.mt.trader.app.module.similarKline.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SimSearchActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null is what marks the bindings as cleared.
   */
  private SimSearchActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View leftActionView;

  private View simKlineView;

  @UiThread
  public SimSearchActivity_ViewBinding(final SimSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout has no view with this id or the view is not a
    // TextView.
    target.searchEditor = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'searchEditor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onLeftActionClicked'");
    leftActionView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so one tap cannot push several
    // back actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.onLeftActionClicked(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.rl_sim_kline, "method 'simKlineSearch'");
    simKlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.simKlineSearch(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimSearchActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditor = null;

    // Removing the listeners stops the views from holding on to the activity through the anonymous
    // classes.
    leftActionView.setOnClickListener(null);
    leftActionView = null;
    simKlineView.setOnClickListener(null);
    simKlineView = null;
  }
}
