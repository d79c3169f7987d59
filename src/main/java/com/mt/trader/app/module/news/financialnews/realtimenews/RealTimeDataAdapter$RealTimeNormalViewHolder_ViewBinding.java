/*
 * Fills the seven ButterKnife fields of RealTimeNormalViewHolder from the inflated row view and
 * nulls them all in unbind. The constructor runs from the holder's ButterKnife.bind call, so the
 * fields are set before onBindViewHolder uses them. Every lookup is required, so a row layout
 * without one of the ids fails when the holder is created, not when it is bound.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.support.PatternTextView;
import com.sina.ggt.widget.view.DividerDashView;

public class RealTimeDataAdapter$RealTimeNormalViewHolder_ViewBinding implements Unbinder {
  private RealTimeDataAdapter.RealTimeNormalViewHolder target;

  @UiThread
  public RealTimeDataAdapter$RealTimeNormalViewHolder_ViewBinding(
      RealTimeDataAdapter.RealTimeNormalViewHolder target, View source) {
    this.target = target;

    // Ids are taken from three R classes; each must still resolve to a view inside the row layout,
    // or the lookup fails.
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", PatternTextView.class);
    target.time = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'time'", TextView.class);
    target.verticalView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_vertical, "field 'verticalView'", DividerDashView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_top_container, "field 'topContainer'", LinearLayout.class);
    target.rvStock = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rv_stock, "field 'rvStock'", RecyclerView.class);
    // topSpace is bound as a plain View with no type check, since only its visibility is changed.
    target.topSpace = Utils.findRequiredView(source, com.mt.trader.app.R.id.top_space, "field 'topSpace'");
    target.ivShare = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_share, "field 'ivShare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealTimeDataAdapter.RealTimeNormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind throws instead of clearing the fields twice.
    this.target = null;

    target.content = null;
    target.time = null;
    target.verticalView = null;
    target.topContainer = null;
    target.rvStock = null;
    target.topSpace = null;
    target.ivShare = null;
  }
}
