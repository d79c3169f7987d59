/*
 * Connects the six view fields of a CommentRightViewHolder to views found by id in a comment row,
 * and nulls them again in unbind. The stored target is cleared on the first unbind, so a second
 * call throws IllegalStateException.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.mt.trader.app.module.support.PatternTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$CommentRightViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentRightViewHolder target;

  /**
   * Each lookup is required and typed. The container is expected as a FrameLayout under
   * fl_comment_container, unlike the left row's RelativeLayout, so a layout that uses another
   * class there fails at this point.
   */
  @UiThread
  public CommentAdapter$CommentRightViewHolder_ViewBinding(CommentAdapter.CommentRightViewHolder target,
      View source) {
    this.target = target;

    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.civ_head_portrait, "field 'headPortrait'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'time'", TextView.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.fl_comment_container, "field 'commentContainer'", FrameLayout.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'commentText'", PatternTextView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'commentImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is nulled before the fields, so a repeated unbind is caught.
    CommentAdapter.CommentRightViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.name = null;
    target.time = null;
    target.commentContainer = null;
    target.commentText = null;
    target.commentImage = null;
  }
}
