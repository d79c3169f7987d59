/*
 * Assigns VideoDetailFragment's views to its fields by id and attaches click handlers for the
 * avatar, the name and the share button. The player view, cover view and video container are
 * looked up as optional, so they are null when the layout lacks them. Every other view is required
 * and fails here if missing or of the wrong type. unbind reverses all of this: it nulls the fields
 * and removes the three click listeners through the view references kept for that purpose.
 */
package com.mt.trader.app.module.headline.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevio.ngt.player.YtxPlayerView;
import com.mt.trader.app.R;
import com.mt.trader.app.support.widget.VideoCoverView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.ggt.widget.FixedNestedScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  /**
   * Kept separately from the fragment's fields so unbind can still reach these views after it has
   * nulled those fields.
   */
  private View avatarView;
  private View nameView;
  private View shareView;

  @UiThread
  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    // An optional lookup returns null instead of failing, so the fragment must null-check
    // ytxPlayerView, coverView and videoContainer before use.
    target.ytxPlayerView = Utils.findOptionalViewAsType(source, R.id.pltv_video, "field 'ytxPlayerView'",
      YtxPlayerView.class);
    target.coverView = Utils.findOptionalViewAsType(source, R.id.video_controller, "field 'coverView'",
      VideoCoverView.class);
    target.videoContainer=Utils.findOptionalViewAsType(source,R.id.rl_container,"field 'videoContainer'",RelativeLayout.class);
    View view;
    // The message names both the field and the click method, so a missing view reports every
    // binding that depends on it. castView then checks the view's type against the field.
    view = Utils.findRequiredView(source, R.id.avatar_pic, "field 'circleImageView' and method 'onAvatarClick'");
    target.circleImageView = Utils.castView(view, R.id.avatar_pic, "field 'circleImageView'", CircleImageView.class);
    avatarView = view;
    // The debouncing listener drops clicks arriving in quick succession. The tracing enter and
    // exit calls bracket the fragment's handler so the click is recorded around it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onAvatarClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.courseTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'courseTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onNameClick'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onNameClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onShareClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        // Unlike the avatar and name handlers, the share handler receives the clicked view.
        target.onShareClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Bound as a plain View, with no cast, so any view type under this id is accepted.
    target.llShare = Utils.findRequiredView(source, R.id.ll_share_content, "field 'llShare'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_landscape, "field 'ivBack'", ImageView.class);
    target.fixednestedscrollview = Utils.findRequiredViewAsType(source, R.id.fixednestedscrollview, "field 'fixednestedscrollview'", FixedNestedScrollView.class);
    target.flCommentContainer = Utils.findRequiredViewAsType(source, R.id.fl_comment_container, "field 'flCommentContainer'", FrameLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    target.llOwer = Utils.findRequiredViewAsType(source, R.id.ll_ower, "field 'llOwer'", LinearLayout.class);
    target.flRecommendContainer = Utils.findRequiredViewAsType(source, R.id.fl_recommend_container, "field 'flRecommendContainer'", FrameLayout.class);
    target.flContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_content_container, "field 'flContentContainer'", FrameLayout.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ytxPlayerView = null;
    target.coverView = null;
    target.videoContainer=null;
    target.circleImageView = null;
    target.courseTitle = null;
    target.tvName = null;
    target.tvTime = null;
    target.ivShare = null;
    target.llShare = null;
    target.ivBack = null;
    target.fixednestedscrollview = null;
    target.flCommentContainer = null;
    target.smartRefreshLayout = null;
    target.llDesc = null;
    target.llOwer = null;
    target.flRecommendContainer = null;
    target.flContentContainer = null;

    // The anonymous listeners capture the final target, so removing them drops the views'
    // remaining reference to the fragment. This happens after the fields are nulled, using the
    // kept view references.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
