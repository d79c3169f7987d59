/*
 * Connects a CommentLeftViewHolder to the views of one inflated comment row and later releases
 * them. The constructor finds each view by resource id inside the source view, checks it against
 * the expected class and stores it in the matching holder field, and unbind nulls those same
 * fields. The calls must come in that order. Unbind reads the target the constructor stored and
 * then clears it, so a second unbind throws instead of clearing twice.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.mt.trader.app.R;
import com.mt.trader.app.module.support.PatternTextView;
import com.sina.ggt.widget.view.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$CommentLeftViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is non-null from construction until the first unbind, and unbind uses
   * its null state to detect that the bindings were already cleared.
   */
  private CommentAdapter.CommentLeftViewHolder target;

  /**
   * Every lookup is required: findRequiredViewAsType throws when source has no view under the id
   * or the view is not of the given class, and the quoted field text names the holder field in
   * that error. The ids come from three different R classes, so the row layout has to define ids
   * from each of them.
   */
  @UiThread
  public CommentAdapter$CommentLeftViewHolder_ViewBinding(CommentAdapter.CommentLeftViewHolder target, View source) {
    this.target = target;

    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.civ_head_portrait, "field 'headPortrait'", CircleImageView.class);
    target.teacherTag = Utils.findRequiredViewAsType(source, R.id.iv_teacher_tag, "field 'teacherTag'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'time'", TextView.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.rl_comment_container, "field 'commentContainer'", RelativeLayout.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'commentText'", PatternTextView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'commentImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_title, "field 'tvTitle'", PatternTextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, R.id.tv_sub, "field 'tvSub'", PatternTextView.class);
    // cl_parent is taken as a plain View under v_comment_divider with no class check, since the
    // field is declared as View.
    target.cl_parent = Utils.findRequiredView(source, R.id.v_comment_divider, "field 'cl_parent'");
    target.tv_parent_comment = Utils.findRequiredViewAsType(source, R.id.tv_parent_comment, "field 'tv_parent_comment'", PatternTextView.class);
    target.textImageLayout = Utils.findRequiredViewAsType(source, R.id.text_image_layout, "field 'textImageLayout'", ConstraintLayout.class);
    target.textImageTitleText = Utils.findRequiredViewAsType(source, R.id.tv_text_image_title_text, "field 'textImageTitleText'", TextView.class);
    target.textImageSubtitleText = Utils.findRequiredViewAsType(source, R.id.tv_text_image_subtitle_text, "field 'textImageSubtitleText'", TextView.class);
    target.textImageImage = Utils.findRequiredViewAsType(source, R.id.tv_text_image_image, "field 'textImageImage'", RoundedImageView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.cl_news_video_container, "field 'videoLayout'", ConstraintLayout.class);
    target.videoTitleText = Utils.findRequiredViewAsType(source, R.id.tv_video_title_text, "field 'videoTitleText'", TextView.class);
    target.videoCoverImage = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'videoCoverImage'", ImageView.class);
    target.playVideo = Utils.findRequiredViewAsType(source, R.id.iv_play_video, "field 'playVideo'", ImageView.class);
    target.rlVoice = Utils.findRequiredViewAsType(source, R.id.rl_vioce, "field 'rlVoice'", RelativeLayout.class);
    target.voiceAnimView = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'voiceAnimView'", LottieAnimationView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivUnread = Utils.findRequiredViewAsType(source, R.id.iv_unread, "field 'ivUnread'", ImageView.class);
    target.rlRoom = Utils.findRequiredViewAsType(source, R.id.rl_room, "field 'rlRoom'", RelativeLayout.class);
    target.ivRoomCover = Utils.findRequiredViewAsType(source, R.id.iv_room_cover, "field 'ivRoomCover'", RoundedImageView.class);
    target.tvRoomIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_room_introduction, "field 'tvRoomIntroduction'", TextView.class);
    target.ivTradePlan = Utils.findRequiredViewAsType(source, R.id.ivTradePlan, "field 'ivTradePlan'", ImageView.class);
    target.ivTradePlanImg = Utils.findRequiredViewAsType(source, R.id.ivTradePlanImg, "field 'ivTradePlanImg'", ImageView.class);
    target.ivTradePlanVoice = Utils.findRequiredViewAsType(source, R.id.ivTradePlanVoice, "field 'ivTradePlanVoice'", ImageView.class);
    target.rlVideoCover = Utils.findRequiredViewAsType(source, R.id.rl_video_cover, "field 'rlVideoCover'", RelativeLayout.class);
  }

  /**
   * Subclasses overriding this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Takes and clears target first, then nulls the thirty fields in the same order the
    // constructor set them. A field added to the constructor needs a matching line here, or the
    // holder keeps its view reference after unbind.
    CommentAdapter.CommentLeftViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.teacherTag = null;
    target.name = null;
    target.time = null;
    target.commentContainer = null;
    target.commentText = null;
    target.commentImage = null;
    target.tvTitle = null;
    target.tvSub = null;
    target.cl_parent = null;
    target.tv_parent_comment = null;
    target.textImageLayout = null;
    target.textImageTitleText = null;
    target.textImageSubtitleText = null;
    target.textImageImage = null;
    target.videoLayout = null;
    target.videoTitleText = null;
    target.videoCoverImage = null;
    target.playVideo = null;
    target.rlVoice = null;
    target.voiceAnimView = null;
    target.tvDuration = null;
    target.ivUnread = null;
    target.rlRoom = null;
    target.ivRoomCover = null;
    target.tvRoomIntroduction = null;
    target.ivTradePlan = null;
    target.ivTradePlanImg = null;
    target.ivTradePlanVoice = null;
    target.rlVideoCover = null;
  }
}
