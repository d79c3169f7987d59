/*
 * Connects the teacherName text view of a CommentSystemHintViewHolder by id and nulls it in
 * unbind; a second unbind throws because target is already null.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class CommentAdapter$CommentSystemHintViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentSystemHintViewHolder target;

  @UiThread
  public CommentAdapter$CommentSystemHintViewHolder_ViewBinding(CommentAdapter.CommentSystemHintViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no TextView under tv_teacher_name; the error message names the
    // teacherName field.
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'teacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.CommentSystemHintViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherName = null;
  }
}
