/*
 * ButterKnife binding that finds each bound view of SearchHomeFragment in the inflated layout and
 * assigns it to the fragment field. It throws if a required view is missing or has the wrong type.
 * unbind later nulls every field again.
 */
package com.mt.trader.app.module.search.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class SearchHomeFragment_ViewBinding implements Unbinder {
  private SearchHomeFragment target;

  @UiThread
  public SearchHomeFragment_ViewBinding(SearchHomeFragment target, View source) {
    this.target = target;

    target.rlClear = Utils.findRequiredViewAsType(source, R.id.rl_clear_history, "field 'rlClear'", RelativeLayout.class);
    target.bottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_bottom_title, "field 'bottomTitle'", TextView.class);
    target.xuangu = Utils.findRequiredViewAsType(source, R.id.tv_xuangu, "field 'xuangu'", TextView.class);
    target.ll_hot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'll_hot'", LinearLayout.class);
    // Fetched without a type check because the field is a plain View.
    target.spitLine = Utils.findRequiredView(source, R.id.spit_line, "field 'spitLine'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tv_clear_search_history, "field 'tvClear'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_hot_search, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHomeFragment target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlClear = null;
    target.bottomTitle = null;
    target.xuangu = null;
    target.ll_hot = null;
    target.spitLine = null;
    target.tvClear = null;
    target.recyclerView = null;
  }
}
