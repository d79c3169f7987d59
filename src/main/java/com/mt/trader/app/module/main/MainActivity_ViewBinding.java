/*
 * Wires MainActivity's views for ButterKnife. The constructor looks up three container views and
 * five GIF icons by id and stores them in the activity's fields. It then gives the five icons and
 * five text labels a debouncing click listener, and each listener forwards to onClickBottom
 * between NBS enter and exit calls. The clickable views are also kept here so that unbind can
 * detach their listeners. unbind works once: it clears target first, and a second call throws
 * IllegalStateException.
 */
package com.mt.trader.app.module.main;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also marks the binding as cleared.
   */
  private MainActivity target;

  private View viewGifOptional;

  private View viewGifIpo;

  private View viewGifTrade;

  private View viewGifFind;

  private View viewGifMine;

  private View viewTvHome;

  private View viewTvTrade;

  private View viewTvOptional;

  private View viewTvIpo;

  private View viewTvMine;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when an id is missing or the view has the
    // wrong type, so the layout must contain all thirteen ids with matching view classes.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'mainContainer'", FrameLayout.class);
    target.tabContainer = Utils.findRequiredViewAsType(source, R.id.ll_tab_container, "field 'tabContainer'", LinearLayout.class);
    target.guideStub = Utils.findRequiredViewAsType(source, R.id.vb_guide, "field 'guideStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.gif_optional, "field 'optionalView' and method 'onClickBottom'");
    // The same view object serves as the activity's icon field and as viewGifOptional, which
    // unbind uses to remove the listener.
    target.optionalView = Utils.castView(view, R.id.gif_optional, "field 'optionalView'", GifImageView.class);
    viewGifOptional = view;
    // ButterKnife's debouncing listener ignores further clicks until its re-enable runs on the
    // next main-thread pass, so a rapid double tap on any bound view reaches onClickBottom only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Enter and exit bracket the forwarded call so the instrumentation times onClickBottom.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_ipo, "field 'ipoView' and method 'onClickBottom'");
    target.ipoView = Utils.castView(view, R.id.gif_ipo, "field 'ipoView'", GifImageView.class);
    viewGifIpo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_trade, "field 'tradeView' and method 'onClickBottom'");
    target.tradeView = Utils.castView(view, R.id.gif_trade, "field 'tradeView'", GifImageView.class);
    viewGifTrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_find, "field 'findView' and method 'onClickBottom'");
    target.findView = Utils.castView(view, R.id.gif_find, "field 'findView'", GifImageView.class);
    viewGifFind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_mine, "field 'mineView' and method 'onClickBottom'");
    target.mineView = Utils.castView(view, R.id.gif_mine, "field 'mineView'", GifImageView.class);
    viewGifMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Label views get only a click listener and are not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.tv_home, "method 'onClickBottom'");
    viewTvHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_trade, "method 'onClickBottom'");
    viewTvTrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_optional, "method 'onClickBottom'");
    viewTvOptional = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ipo, "method 'onClickBottom'");
    viewTvIpo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine, "method 'onClickBottom'");
    viewTvMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClickBottom(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Throws on a second call; target is nulled before any other cleanup, so a later call hits
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds views from the unbound layout.
    target.mainContainer = null;
    target.tabContainer = null;
    target.guideStub = null;
    target.optionalView = null;
    target.ipoView = null;
    target.tradeView = null;
    target.findView = null;
    target.mineView = null;

    // Each listener is removed before the reference is dropped, so the views stop calling back
    // into the activity.
    viewGifOptional.setOnClickListener(null);
    viewGifOptional = null;
    viewGifIpo.setOnClickListener(null);
    viewGifIpo = null;
    viewGifTrade.setOnClickListener(null);
    viewGifTrade = null;
    viewGifFind.setOnClickListener(null);
    viewGifFind = null;
    viewGifMine.setOnClickListener(null);
    viewGifMine = null;
    viewTvHome.setOnClickListener(null);
    viewTvHome = null;
    viewTvTrade.setOnClickListener(null);
    viewTvTrade = null;
    viewTvOptional.setOnClickListener(null);
    viewTvOptional = null;
    viewTvIpo.setOnClickListener(null);
    viewTvIpo = null;
    viewTvMine.setOnClickListener(null);
    viewTvMine = null;
  }
}
