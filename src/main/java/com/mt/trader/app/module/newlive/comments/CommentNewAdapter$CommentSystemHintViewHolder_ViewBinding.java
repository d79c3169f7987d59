/*
 * Binds the one teacher-name label of CommentSystemHintViewHolder from a row view and clears it
 * again on unbind; unlike the header-based rows it does not extend the shared header binding.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class CommentNewAdapter$CommentSystemHintViewHolder_ViewBinding implements Unbinder {
  private CommentNewAdapter.CommentSystemHintViewHolder target;

  @UiThread
  public CommentNewAdapter$CommentSystemHintViewHolder_ViewBinding(
      CommentNewAdapter.CommentSystemHintViewHolder target, View source) {
    this.target = target;

    target.teacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'teacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentNewAdapter.CommentSystemHintViewHolder target = this.target;
    // A second unbind throws, because the first call has already left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherName = null;
  }
}
