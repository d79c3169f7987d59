/*
 * Connects the tvRisk text view of a RiskTIpViewHolder by id and clears it in unbind, which throws
 * when called a second time since target is then null.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class CommentAdapter$RiskTIpViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.RiskTIpViewHolder target;

  @UiThread
  public CommentAdapter$RiskTIpViewHolder_ViewBinding(CommentAdapter.RiskTIpViewHolder target, View source) {
    this.target = target;

    // Required lookup: a risk-tip layout without a TextView under tv_risk throws here.
    target.tvRisk = Utils.findRequiredViewAsType(source, R.id.tv_risk, "field 'tvRisk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.RiskTIpViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRisk = null;
  }
}
