/*
 * Binds the text-and-image row: a PatternTextView for the text, the image that bindTextImageItem
 * sizes from the loaded picture, and the root layout whose background bindHeader sets. The header
 * views are bound first by the super constructor and released last in unbind.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.support.PatternTextView;
import com.sina.ggt.widget.view.RoundedImageView;

public class CommentNewAdapter$TextImageViewHolder_ViewBinding extends CommentNewAdapter$BaseNameViewHolder_ViewBinding {
  private CommentNewAdapter.TextImageViewHolder target;

  @UiThread
  public CommentNewAdapter$TextImageViewHolder_ViewBinding(
      CommentNewAdapter.TextImageViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // tv_content here comes from the imported com.mt.trade.ib.R, while the other two ids are taken
    // from com.mt.trader.app.R; each must name the matching view in the text-image layout.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", PatternTextView.class);
    target.ivContent = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.civ_head, "field 'ivContent'", RoundedImageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_root, "field 'rlRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommentNewAdapter.TextImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.ivContent = null;
    target.rlRoot = null;

    super.unbind();
  }
}
