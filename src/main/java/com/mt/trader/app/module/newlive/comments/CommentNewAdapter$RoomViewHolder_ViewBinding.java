/*
 * Binds the linked-live-room row: the clickable room container, the cover picture, the overlay
 * shown for video rooms, the introduction text and the play icon. The header fields come from the
 * super constructor first; unbind nulls the five room fields and then hands off to the header
 * unbind. bindRoomItem uses rlRoom both as the background view passed to bindHeader and as the
 * throttled click area.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.view.RoundedImageView;

public class CommentNewAdapter$RoomViewHolder_ViewBinding extends CommentNewAdapter$BaseNameViewHolder_ViewBinding {
  private CommentNewAdapter.RoomViewHolder target;

  @UiThread
  public CommentNewAdapter$RoomViewHolder_ViewBinding(CommentNewAdapter.RoomViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.rlRoom = Utils.findRequiredViewAsType(source, R.id.rl_room, "field 'rlRoom'", RelativeLayout.class);
    target.ivRoomPic = Utils.findRequiredViewAsType(source, R.id.iv_room_pic, "field 'ivRoomPic'", RoundedImageView.class);
    // rlRoomCover, found under rl_video_cover, is the overlay bindRoomItem shows only when the
    // room type is 1.
    target.rlRoomCover = Utils.findRequiredViewAsType(source, R.id.rl_video_cover, "field 'rlRoomCover'", RelativeLayout.class);
    target.tvRoomIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_room_introduction, "field 'tvRoomIntroduction'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentNewAdapter.RoomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoom = null;
    target.ivRoomPic = null;
    target.rlRoomCover = null;
    target.tvRoomIntroduction = null;
    target.ivPlay = null;

    super.unbind();
  }
}
