/*
 * Binds the header views shared by every comment row that extends BaseNameViewHolder: the avatar,
 * the teacher and normal header blocks, and their name and time labels. The constructor fills the
 * holder's fields from the row view, and unbind nulls them again. The image, news, room,
 * text-image, text and voice bindings extend this class, so these seven fields are set before
 * theirs and cleared after theirs.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.view.RoundedImageView;

public class CommentNewAdapter$BaseNameViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is what marks the bindings as
   * already cleared.
   */
  private CommentNewAdapter.BaseNameViewHolder target;

  @UiThread
  public CommentNewAdapter$BaseNameViewHolder_ViewBinding(
      CommentNewAdapter.BaseNameViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout that lacks one of these ids, or holds a view of
    // another class under it, fails when the holder is built rather than at first use.
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head_portrait, "field 'civHead'", RoundedImageView.class);
    target.clTeacher = Utils.findRequiredViewAsType(source, R.id.cl_teacher, "field 'clTeacher'", ConstraintLayout.class);
    target.clNormal = Utils.findRequiredViewAsType(source, R.id.cl_normal, "field 'clNormal'", ConstraintLayout.class);
    target.tvNameTeacher = Utils.findRequiredViewAsType(source, R.id.tv_name_teacher, "field 'tvNameTeacher'", TextView.class);
    target.tvNameNormal = Utils.findRequiredViewAsType(source, R.id.tv_name_normal, "field 'tvNameNormal'", TextView.class);
    target.tvTimeTeacher = Utils.findRequiredViewAsType(source, R.id.tv_time_teacher, "field 'tvTimeTeacher'", TextView.class);
    target.tvTimeNormal = Utils.findRequiredViewAsType(source, R.id.tv_time_normal, "field 'tvTimeNormal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentNewAdapter.BaseNameViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civHead = null;
    target.clTeacher = null;
    target.clNormal = null;
    target.tvNameTeacher = null;
    target.tvNameNormal = null;
    target.tvTimeTeacher = null;
    target.tvTimeNormal = null;
  }
}
