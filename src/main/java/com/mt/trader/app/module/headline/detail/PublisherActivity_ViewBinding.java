/*
 * Binds the publisher screen's views onto PublisherActivity fields and wires its two click
 * handlers, then undoes all of it on unbind. The constructor looks up each view under the given
 * root by resource ID and assigns the typed fields on the target. It also keeps the back button
 * and live card views here so their listeners can be removed later. Clicks go through debouncing
 * listeners, wrapped in instrumentation enter and exit calls, to the activity's onBackClick and
 * onLiveCardClick. unbind may run only once after construction: it clears the target fields,
 * detaches both listeners and drops the held views.
 */
package com.mt.trader.app.module.headline.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.ProgressContent;

import de.hdodenhof.circleimageview.CircleImageView;

import net.lucode.hackware.magicindicator.R;

public class PublisherActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private PublisherActivity target;

  /**
   * Back button view, held so unbind can clear its click listener.
   */
  private View viewBack;

  /**
   * Live card container, bound only for its click handler with no field on the activity, and held
   * for the same reason.
   */
  private View viewLiveCard;

  /**
   * Must run on the UI thread because it touches views. Each required lookup throws
   * IllegalStateException naming the field when the ID is absent from source or the view has
   * another type, so a layout missing any of these IDs fails here rather than later through a null
   * field.
   */
  @UiThread
  public PublisherActivity_ViewBinding(final PublisherActivity target, View source) {
    this.target = target;

    View view;
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'nestedScrollView'", FixedNestedScrollView.class);
    target.viewPageContainerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.vpcv_publisher, "field 'viewPageContainerView'", RelativeLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // The back button is looked up once as a plain View, then cast for the field and reused for
    // the listener, so both refer to the same view.
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, com.mt.trader.app.R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // dispatched, so a quick double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The enter and exit calls bracket the handler so the instrumentation can measure it; exit
        // is not reached if the handler throws.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onBackClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.topDivider = Utils.findRequiredView(source, com.mt.trader.app.R.id.top_divider, "field 'topDivider'");
    target.ivMask = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_mask, "field 'ivMask'", ImageView.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_name, "field 'tvName'", TextView.class);
    target.llAvatarContainer = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_avatar_container, "field 'llAvatarContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.avatarTop = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.civ_avatar_top, "field 'avatarTop'", CircleImageView.class);
    target.tvNameTop = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_name_top, "field 'tvNameTop'", TextView.class);
    target.tvSingleTitle = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_single_title, "field 'tvSingleTitle'", TextView.class);
    target.rlLiveLayout = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_live_layout, "field 'rlLiveLayout'", LinearLayout.class);
    target.tvLiveTitle = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_live_title, "field 'tvLiveTitle'", TextView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
    target.ivInfoMore = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_info_more, "field 'ivInfoMore'", ImageView.class);
    target.tvTeacherPosition = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_teacher_position, "field 'tvTeacherPosition'", TextView.class);
    target.tvTeacherNum = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_teacher_num, "field 'tvTeacherNum'", TextView.class);
    target.tvCourseTitle = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_course_title, "field 'tvCourseTitle'", TextView.class);
    target.ivLiveroomBg = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_liveroom_bg, "field 'ivLiveroomBg'", ImageView.class);
    target.tvtCertification = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_certification, "field 'tvtCertification'", TextView.class);
    target.ivPlaySignal = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_play_signal, "field 'ivPlaySignal'", ImageView.class);
    target.dynamicPc = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.pc_dynamic, "field 'dynamicPc'", ProgressContent.class);
    // This view has only a click method bound, so it is never cast and no target field receives
    // it.
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.rl_live_layout_left, "method 'onLiveCardClick'");
    viewLiveCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onLiveCardClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  /**
   * Subclasses that override this must call it, or the fields stay set and the listeners remain
   * attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublisherActivity target = this.target;
    // A second call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call.
    this.target = null;

    target.nestedScrollView = null;
    target.viewPageContainerView = null;
    target.llTitle = null;
    target.ivBack = null;
    target.topDivider = null;
    target.ivMask = null;
    target.civAvatar = null;
    target.tvName = null;
    target.llAvatarContainer = null;
    target.tvTitle = null;
    target.rlContainer = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.avatarTop = null;
    target.tvNameTop = null;
    target.tvSingleTitle = null;
    target.rlLiveLayout = null;
    target.tvLiveTitle = null;
    target.rvCourse = null;
    target.ivInfoMore = null;
    target.tvTeacherPosition = null;
    target.tvTeacherNum = null;
    target.tvCourseTitle = null;
    target.ivLiveroomBg = null;
    target.tvtCertification = null;
    target.ivPlaySignal = null;
    target.dynamicPc = null;

    // The listeners are removed because each anonymous listener captures the target, which would
    // otherwise stay reachable through these views.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLiveCard.setOnClickListener(null);
    viewLiveCard = null;
  }
}
