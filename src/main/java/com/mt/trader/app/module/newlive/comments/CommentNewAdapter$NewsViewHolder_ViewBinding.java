/*
 * Binds the linked-news row: the video block with its cover and title, the article block with
 * title, subtitle and picture, and the root that bindHeader colours. bindNewsItem shows one of the
 * two blocks per item, so both sets of fields must resolve even though only one is visible at a
 * time. As in the other row bindings, the header fields are bound first by the super constructor
 * and cleared last by super.unbind().
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.view.RoundedImageView;

public class CommentNewAdapter$NewsViewHolder_ViewBinding extends CommentNewAdapter$BaseNameViewHolder_ViewBinding {
  private CommentNewAdapter.NewsViewHolder target;

  @UiThread
  public CommentNewAdapter$NewsViewHolder_ViewBinding(CommentNewAdapter.NewsViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // clVideo and clTextImage are typed RelativeLayout here and in the holder, so the views under
    // news_text_video and news_text_image must be of that class for the typed lookup to succeed.
    target.clVideo = Utils.findRequiredViewAsType(source, R.id.news_text_video, "field 'clVideo'", RelativeLayout.class);
    target.clTextImage = Utils.findRequiredViewAsType(source, R.id.news_text_image, "field 'clTextImage'", RelativeLayout.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", RoundedImageView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title_text, "field 'videoTitle'", TextView.class);
    target.tvNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_text_image_title_text, "field 'tvNewsTitle'", TextView.class);
    target.tvNewsTSubitle = Utils.findRequiredViewAsType(source, R.id.tv_text_image_subtitle_text, "field 'tvNewsTSubitle'", TextView.class);
    target.ivNewsPic = Utils.findRequiredViewAsType(source, R.id.tv_text_image_image, "field 'ivNewsPic'", RoundedImageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommentNewAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clVideo = null;
    target.clTextImage = null;
    target.ivVideoCover = null;
    target.videoTitle = null;
    target.tvNewsTitle = null;
    target.tvNewsTSubitle = null;
    target.ivNewsPic = null;
    target.rlRoot = null;

    super.unbind();
  }
}
