/*
 * Hosts the video detail screen. The two launch helpers put the news id, and optionally a source,
 * into the intent. onCreate sets the layout and a transparent status bar, checks the intent, adds
 * VideoDetailFragment and sets the keyboard to resize the window. Back handling depends on the
 * requested orientation, and the remaining lifecycle overrides only wrap the super calls with
 * tracing hooks.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.nortevio.appframework.BaseActivity;
import com.nortevio.ytxemotionkeyboard.util.SoftKeyboardUtil;
import com.mt.trader.app.R;
import com.mt.trader.app.common.events.LandscapeBackEvent;
import com.mt.trader.app.util.StatusBarUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class VideoDetailActivity extends BaseActivity {

  /**
   * No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity. Starting from a
   * non-activity context fails on Android.
   */
  public static void launch(Context context, String newsId) {
    Intent intent = new Intent(context, VideoDetailActivity.class);
    intent.putExtra("video_detail_news_id", newsId);
    context.startActivity(intent);
  }

  /**
   * Same as launch, plus a "source" extra. A null source is stored as-is.
   */
  public static void launchWithSource(Context context,String newsId,String source){
    Intent intent=new Intent(context,VideoDetailActivity.class);
    intent.putExtra("video_detail_news_id",newsId);
    intent.putExtra("source",source);
    context.startActivity(intent);
  }

  /**
   * Only for SCREEN_ORIENTATION_LANDSCAPE, back leaves full screen through LandscapeBackEvent
   * instead of closing the activity. Every other orientation value, sensor landscape included,
   * takes the normal back path.
   */
  @Override
  public void goBack(){
    if (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
      EventBus.getDefault().post(new LandscapeBackEvent());
    }else {
      super.goBack();
    }

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(this.getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_detail);
    StatusBarUtil.setStatusBarTransparent(this);
    // Without a Parcelable "news_info" extra, a toast is shown and onCreate returns without adding
    // the fragment. The tracing end hook is still called so the create trace is closed.
    if (getIntent() == null || getIntent().getParcelableExtra("news_info")==null) {
      ToastUtils.show("播放失败！");
      NBSAppInstrumentation.activityCreateEndIns();
      return;
    }
    addFragment(VideoDetailFragment.newInstance());

    // Resize mode makes the window shrink above the soft keyboard instead of panning.
    // SoftKeyboardUtil then applies its own adjustment for this activity.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    SoftKeyboardUtil.adjustForKeyboard(this);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop(){
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    super.onStop();
  }
}
