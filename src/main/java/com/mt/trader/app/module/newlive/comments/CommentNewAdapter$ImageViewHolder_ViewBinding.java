/*
 * Binds the image row's own views on top of the shared header binding: the content image, the
 * trade-plan badge and the root layout whose background bindHeader sets. The super constructor
 * runs first, and unbind clears this class's three fields before calling the header unbind, as the
 * @CallSuper on the base method requires.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.view.RoundedImageView;

public class CommentNewAdapter$ImageViewHolder_ViewBinding extends CommentNewAdapter$BaseNameViewHolder_ViewBinding {
  private CommentNewAdapter.ImageViewHolder target;

  @UiThread
  public CommentNewAdapter$ImageViewHolder_ViewBinding(CommentNewAdapter.ImageViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // civ_head is bound as the content image here. rl_content is resolved through com.velretro.trade.R
    // and must match the id in the image item layout.
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'ivContent'", RoundedImageView.class);
    // The badge is only resolved here; bindImageItem shows it for plan images when trade plans are
    // enabled.
    target.ivTradePlan = Utils.findRequiredViewAsType(source, R.id.ivTradePlan, "field 'ivTradePlan'", ImageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, com.velretro.trade.R.id.rl_content, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommentNewAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
    target.ivTradePlan = null;
    target.rlRoot = null;

    super.unbind();
  }
}
