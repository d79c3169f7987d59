/*
 * Binds the voice row's views on top of the shared header: two voice containers, the Lottie
 * animation and loading spinner that swap while a clip prepares and plays, the unread dot, the
 * duration label and the trade-plan badge. The super constructor binds the header first; unbind
 * clears these seven fields and then calls the header unbind.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.mt.trader.app.R;

public class CommentNewAdapter$VoiceViewHolder_ViewBinding extends CommentNewAdapter$BaseNameViewHolder_ViewBinding {
  private CommentNewAdapter.VoiceViewHolder target;

  @UiThread
  public CommentNewAdapter$VoiceViewHolder_ViewBinding(CommentNewAdapter.VoiceViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // rlVoice is the click target and the view passed to bindHeader, which is told not to set its
    // background; rlVoice1 gets the theme's voice background when the holder is created.
    target.rlVoice = Utils.findRequiredViewAsType(source, R.id.rl_voice, "field 'rlVoice'", RelativeLayout.class);
    target.rlVoice1 = Utils.findRequiredViewAsType(source, R.id.rl_voice1, "field 'rlVoice1'", RelativeLayout.class);
    // lottieAnimationView and mPbLoading are the pair that playVoice and the MediaPlayer callbacks
    // toggle, so both ids must exist in the voice layout.
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.ivUnread = Utils.findRequiredViewAsType(source, R.id.iv_unread, "field 'ivUnread'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivTradePlan = Utils.findRequiredViewAsType(source, R.id.ivTradePlan, "field 'ivTradePlan'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentNewAdapter.VoiceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlVoice = null;
    target.rlVoice1 = null;
    target.lottieAnimationView = null;
    target.mPbLoading = null;
    target.ivUnread = null;
    target.tvDuration = null;
    target.ivTradePlan = null;

    super.unbind();
  }
}
