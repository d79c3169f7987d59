/*
 * Runs a draggable floating video window over other apps, driven by start commands. onStartCommand
 * reads an integer "type" from the intent extras: 1 stores the optional uri_param and shows the
 * window, seeking to the optional position; 2 pauses playback; 3 releases the player and removes
 * the window. The view is inflated once in onCreate, but the window LayoutParams are built on each
 * show and set to null on each hide, and that null also tells a running snap animation to stop.
 * Dragging goes through moveFloatView, which keeps the window on screen, and lifting the finger
 * may start snapToEdge.
 */
package com.nortevio.ngt.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 小窗服务
 */
public class PIPService extends Service {
    private WindowManager windowManager;
    /**
     * Set in showFloatView before the view is added and cleared whenever the view is removed, so
     * moveFloatView can use it once it has seen the view attached.
     */
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup floatView;
    /**
     * Created on the first show and reused by later shows; released on every hide and on destroy.
     */
    private YtxPipPlayerManager playerController;
    private YtxPlayerView playerView;
    /**
     * The last video given by a type 1 command; kept when a later command omits it, and passed to
     * the full player when the window is tapped.
     */
    private UriParam uriParam;

    /**
     * Read in initLayoutParams; used as the bounds for dragging and as the snap targets.
     */
    private int screenWidth; // 屏幕宽
    private int screenHeight; // 屏幕高

    /**
     * Builds the window content once: a tap opens the full player with the current uriParam, the
     * close icon hides the window, and the touch listener drags it.
     */
    private void initFloatView() {
        floatView = (ViewGroup) View.inflate(getApplicationContext(), R.layout.widget_pip_video, null);

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                PipManager.getInstance().openFullPlayer(PIPService.this, uriParam);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        playerView = (YtxPlayerView) floatView.findViewById(R.id.pip_video);

        floatView.findViewById(R.id.iv_pip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hideFloatView();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float lastRawX;
            private float lastRawY;
            // The press position is kept apart from lastRaw so that release can tell a tap from a
            // drag.
            private float downRawX;
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // 缓存触摸点相对原始点（屏幕左上角）的位置
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are taken from the previous event, and lastRaw is updated at
                        // once, so each move shifts the window by one finger step; e.g. the finger
                        // going from 100 to 130 with x at 0 gives targetX 30.
                        float dx = event.getRawX() - lastRawX;
                        float dy = event.getRawY() - lastRawY;

                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        //窗口移动
                        int targetX = (int) (layoutParams.x + dx);
                        int targetY = (int) (layoutParams.y + dy);
                        // A failed window update is logged and the gesture goes on.
                        try {
                            moveFloatView(targetX, targetY);
                            windowManager.updateViewLayout(floatView, layoutParams);
                        } catch (Exception e) {
                            Log.d("PIPService", e.toString());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 判断手放下时的位置（是在左边还是右边）
                        snapToEdge();

                        // 判断是否为拖动行为（只要按下和放下的坐标相差不大，就算点击行为）
                        float upRawX = event.getRawX();
                        float upRawY = event.getRawY();
                        // Both axes must move less than 10 px for a tap: down at (100,100) and up
                        // at (105,108) is a tap, while up at (115,100) is a drag.
                        boolean clickFlag = Math.abs(downRawX - upRawX) < 10 && Math.abs(downRawY - upRawY) < 10;

                        // Returning true after a drag keeps the up event from the view's own click
                        // handling, so dragging does not open the full player; a tap returns false
                        // and lets the click listener run.
                        return !clickFlag;
                }
                return false;
            }
        });
    }

    private void initLayoutParams() {
        // The type given here is replaced at once: from Android O on, TYPE_APPLICATION_OVERLAY is
        // the overlay type apps may use.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示window
        layoutParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为透明
        // Not focusable, so key input stays with the app below; not touch modal, so touches
        // outside the window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        float aspect = PipManager.getInstance().getVideoAspectRatio();
        // Example with a 1080x1920 screen: a 16:9 video gets width 720 and height 720/1.78 + 4 =
        // 409; a 9:16 video gets height 640 and width 640*0.5625 + 4 = 364.
        if (aspect > 1) {
            // 横屏视频
            layoutParams.width = screenWidth * 2 / 3;
            layoutParams.height = (int) (layoutParams.width / aspect + 4);
        } else {
            // 竖屏视频(包括标准1:1)
            layoutParams.height = screenHeight * 1 / 3;
            layoutParams.width = (int) (layoutParams.height * aspect + 4);
        }
        layoutParams.x = 0;
        // The window starts at the left edge, centred vertically: with screenHeight 1920 and
        // height 409, y = 960 - 204 = 756.
        layoutParams.y = (screenHeight / 2) - (layoutParams.height / 2);
    }

    /**
     * A negative position, as the -1 sent when no position is given, means play without seeking.
     */
    private void showFloatView(long position) {
        // Null on the first show and after every hide, so the size is worked out again from the
        // current aspect ratio.
        if (layoutParams == null) {
            initLayoutParams();
        }
        if (playerController == null) {
            playerController = new YtxPipPlayerManager(this);
        }
        if (playerView != null) {
            playerController.setPlayerView(playerView);
        }
        // The view is added only when it is not attached, so a repeated type 1 command just
        // switches the video in the window already shown.
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
        }
        if (uriParam != null) {
            playerController.setVideoUri(uriParam);
            playerController.start();
            if (position >= 0) {
                playerController.seekTo(position);
            }
        }
    }

    /**
     * Removes the window but leaves the service running; a later type 1 command adds it again.
     */
    private void hideFloatView() {
        if (playerController != null) {
            playerController.release();
        }
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
            // Clearing the params makes a running snap animation cancel on its next frame and
            // makes the next show rebuild the size.
            layoutParams = null;
        }
    }

    private void pausePlayback() {
        if (playerController != null) {
            playerController.pausePlayback();
        }
    }

    // 移动悬浮窗
    private void moveFloatView(int targetX, int targetY) {
        if (floatView == null) {
            Log.d("PIPService", "floatView is null");
            return;
        }
        if (floatView.getParent() == null) {
            Log.d("PIPService", "floatView not add to windowManager");
            return;
        }
        // Example: screenWidth 1080 and view width 720 allow x from 0 to 360; a target of 400
        // becomes 360 and -20 becomes 0.
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX > screenWidth - floatView.getWidth()) {
            targetX = screenWidth - floatView.getWidth();
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY > screenHeight - floatView.getHeight()) {
            targetY = screenHeight - floatView.getHeight();
        }
        // 在不到贴边的点放下画中画，四个角都有可能
        WindowManager.LayoutParams windowManagerParams = layoutParams;
        windowManagerParams.x = targetX;
        windowManagerParams.y = targetY;

        windowManager.updateViewLayout(floatView, windowManagerParams);//刷新显示
    }

    // 靠边效果
    private void snapToEdge() {
        if (!PipManager.getInstance().isSnapToEdgeEnabled()) {
            return;
        }
        if (layoutParams != null && floatView != null) {
            int fromX = layoutParams.x;
            int toX = 0;
            // The window goes to the nearer side by comparing x with half of the movable range:
            // with a range of 0 to 360, x = 200 snaps to 360 and x = 100 snaps to 0.
            if (fromX > (screenWidth - floatView.getWidth()) / 2) {
                toX = screenWidth - floatView.getWidth();
            } else {
                toX = 0;
            }
            ValueAnimator animator = ObjectAnimator.ofInt(fromX, toX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The window was hidden during the animation, so there is nothing left to
                    // move.
                    if (layoutParams == null) {
                        animation.cancel();
                        return;
                    }
                    int targetX = (int) animation.getAnimatedValue();
                    moveFloatView(targetX, layoutParams.y);
                }
            });
            // Only x is animated, over 200 ms; each frame moves the window through moveFloatView
            // at the current y.
            animator.setDuration(200);
            animator.start();
        } else {
            Log.d("PIPService", "floatView or windowManagerParams is null");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started through start commands; binding is not offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The WindowManager is needed before initFloatView and before any show, which all come
        // after onCreate.
        windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same teardown as hideFloatView, so the window does not outlive the service.
        if (playerController != null) {
            playerController.release();
        }
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
            layoutParams = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 可能为 null
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            // A missing "type" reads as 0 and falls to the default branch, which does nothing.
            int type = bundle.getInt("type");
            switch (type) {
                case 1:
                    // When the key is absent the previous uriParam is kept; the value is rebuilt
                    // through UriParam.CREATOR.
                    if (bundle.containsKey("uri_param")) {
                        uriParam = intent.getParcelableExtra("uri_param");
                    }
                    long position = -1;
                    if (bundle.containsKey("position")) {
                        position = bundle.getLong("position");
                    }
                    showFloatView(position);
                    break;
                case 2:
                    pausePlayback();
                    break;
                case 3:
                    hideFloatView();
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
