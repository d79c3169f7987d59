/*
 * Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the controls laid
 * over the player. It keeps the play mode and shown state; the callbacks are hooks for subclasses.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.play.PlayMode;
import com.tencent.liteav.demo.play.SuperPlayerModel;

public class BaseController extends RelativeLayout {

    protected PlayMode mPlayMode = PlayMode.WINDOW;
    protected IControllerCallback playController;
    protected boolean mShowing;
    protected long mDelayHideTime = 3000;
    protected boolean mAutoHidden = true;
    protected boolean mEnableHorizontalGesture;
    protected boolean mEnableVerticalGesture;
    protected boolean mSeekbarTouching;
    protected boolean mLockScreen;
    /** Duration in seconds of what is playing, as last reported through updateProgress. */
    protected long mDuration;

    public BaseController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    public void setPlayController(IControllerCallback callback) {
        playController = callback;
    }

    public IControllerCallback getPlayController() {
        return playController;
    }

    public void playInFullScreen() {
        setPlayMode(PlayMode.FULLSCREEN);
    }

    public void playInWindow() {
        setPlayMode(PlayMode.WINDOW);
    }

    public long getLivePushDuration() {
        return 0;
    }

    public boolean isInterceptTouchEvent() {
        return false;
    }

    public int getMaxShiftTime() {
        return 0;
    }

    public void show() {
        mShowing = true;
        onShow();
    }

    public void hide() {
        mShowing = false;
        onHide();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    public void setDelayHideTime(long delayHideTime) {
        mDelayHideTime = delayHideTime;
    }

    public void setAutoHidden(boolean autoHidden) {
        mAutoHidden = autoHidden;
    }

    public void setEnableHorizontalGesture(boolean enable) {
        mEnableHorizontalGesture = enable;
    }

    public void setEnableVerticalGesture(boolean enable) {
        mEnableVerticalGesture = enable;
    }

    public boolean isEnableHorizontalGesture() {
        return mEnableHorizontalGesture;
    }

    public boolean isLockScreen() {
        return mLockScreen;
    }

    public void setLockScreen(boolean lockScreen) {
        mLockScreen = lockScreen;
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /** Hides the controls after the delay hide time, when they hide by themselves. */
    protected void delayHide() {
        removeCallbacks(mHideRunnable);
        if (mAutoHidden) {
            postDelayed(mHideRunnable, mDelayHideTime);
        }
    }

    /** The area where a horizontal drag seeks: the whole controller. */
    protected Rect getHorizontalGestureRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    public void onSuperPlayerModel(SuperPlayerModel model) {
    }

    public void onPlayStateChanged(boolean isPaused) {
    }

    public void onPlayTypeChanged(int playType) {
    }

    public void onSeekComplete(long position, long duration) {
    }

    public void onRelease() {
    }

    public void updateProgress(long current, long duration, long playable) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setSeekbarTouching(boolean touching) {
        mSeekbarTouching = touching;
    }

    protected void changePlayState() {
    }

    protected void onSingleClick() {
    }

    protected void onDoubleClick() {
    }

    protected void onGestureSeekStart(long startPosition, long currentPosition) {
    }

    protected void onGestureSeekDrag(long startPosition, long currentPosition) {
    }

    protected void onGestureSeekComplete(long startPosition, long endPosition) {
    }
}
