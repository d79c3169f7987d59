/*
 * Assigns the six views of VideoCommentFragment's layout to its fields by id, and nulls them again
 * on unbind. Every lookup is required, so a missing id or a view of the wrong type fails in the
 * constructor instead of surfacing later as a null field.
 */
package com.mt.trader.app.module.headline.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class VideoCommentFragment_ViewBinding implements Unbinder {
  private VideoCommentFragment target;

  @UiThread
  public VideoCommentFragment_ViewBinding(VideoCommentFragment target, View source) {
    this.target = target;

    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressContent'", ProgressContent.class);
    target.recycleViewComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'recycleViewComment'", RecyclerView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_comment_container, "field 'llContainer'", LinearLayout.class);
    target.commentSum = Utils.findRequiredViewAsType(source, R.id.comment_sum, "field 'commentSum'", TextView.class);
    target.likeSum = Utils.findRequiredViewAsType(source, R.id.tv_like_sum, "field 'likeSum'", TextView.class);
    target.waitComment = Utils.findRequiredViewAsType(source, R.id.tv_wait_comment, "field 'waitComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCommentFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressContent = null;
    target.recycleViewComment = null;
    target.llContainer = null;
    target.commentSum = null;
    target.likeSum = null;
    target.waitComment = null;
  }
}
