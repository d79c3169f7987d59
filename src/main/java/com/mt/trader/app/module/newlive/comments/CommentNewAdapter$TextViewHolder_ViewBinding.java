/*
 * Binds the text row's views on top of the shared header: the message text, the quoted parent
 * text, the trade-plan badge, the content root, the divider and the container used to place the
 * long-press popup. The super constructor binds the header first, and unbind clears these six
 * fields before calling the header unbind. The adapter inflates this same layout and holder for
 * view type 6 and for its fallback type, so these lookups must hold for both.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.support.PatternTextView;

public class CommentNewAdapter$TextViewHolder_ViewBinding extends CommentNewAdapter$BaseNameViewHolder_ViewBinding {
  private CommentNewAdapter.TextViewHolder target;

  @UiThread
  public CommentNewAdapter$TextViewHolder_ViewBinding(CommentNewAdapter.TextViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // tv_content comes from com.mt.trade.ib.R and rl_container from com.nortevio.quotation.R. Each
    // id must be the one the text item layout actually uses.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", PatternTextView.class);
    target.tvParentContent = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_parent_content, "field 'tvParentContent'", PatternTextView.class);
    target.ivTradePlan = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ivTradePlan, "field 'ivTradePlan'", ImageView.class);
    // clRoot is the view that receives long presses and anchors the popup; showLongPressMenu reads
    // its window position and measured width.
    target.clRoot = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.cl_content, "field 'clRoot'", ConstraintLayout.class);
    target.ivDivider = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_divider, "field 'ivDivider'", ImageView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommentNewAdapter.TextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvParentContent = null;
    target.ivTradePlan = null;
    target.clRoot = null;
    target.ivDivider = null;
    target.rlContainer = null;

    super.unbind();
  }
}
