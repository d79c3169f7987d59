/*
 * Binds the risk-tip row's only label for RiskTIpViewHolder, which stands alone without the shared
 * header; onCreateViewHolder sets this label's colour and background right after binding. Unbind
 * nulls it, and a repeat call throws.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class CommentNewAdapter$RiskTIpViewHolder_ViewBinding implements Unbinder {
  private CommentNewAdapter.RiskTIpViewHolder target;

  @UiThread
  public CommentNewAdapter$RiskTIpViewHolder_ViewBinding(
      CommentNewAdapter.RiskTIpViewHolder target, View source) {
    this.target = target;

    // A risk-tip layout without tv_risk fails the bind.
    target.tvRisk = Utils.findRequiredViewAsType(source, R.id.tv_risk, "field 'tvRisk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentNewAdapter.RiskTIpViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRisk = null;
  }
}
