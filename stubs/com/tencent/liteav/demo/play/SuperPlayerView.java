/*
 * Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): the player view. There is
 * no LiteAV SDK and no network here, so it plays nothing and reports no time or duration; it keeps
 * the model, the listener and the loop flag it is given. Its controller, tips view and cover view
 * are the children of those types laid out in it; any other child is the top overlay.
 */
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.play.controller.BaseController;
import com.tencent.liteav.demo.play.cover.BaseCoverView;
import com.tencent.liteav.demo.play.tips.VideoTipsView;

public class SuperPlayerView extends RelativeLayout {

    private SuperPlayerModel model;
    private SuperPlayerViewListener listener;
    private boolean loop;
    private boolean complete;
    private BaseController controlView;
    private VideoTipsView tipsView;
    private BaseCoverView coverView;
    private View topOverView;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseController) {
                controlView = (BaseController) child;
            } else if (child instanceof VideoTipsView) {
                tipsView = (VideoTipsView) child;
            } else if (child instanceof BaseCoverView) {
                coverView = (BaseCoverView) child;
            } else {
                topOverView = child;
            }
        }
        if (listener != null && controlView != null) {
            listener.onControlViewCreated(this, controlView);
        }
    }

    public void setSuperPlayerModel(SuperPlayerModel model) {
        this.model = model;
        complete = false;
    }

    /** Would start the model's stream; nothing can be played here. */
    public void playWithMode() {
    }

    public void setListener(SuperPlayerViewListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void seekTo(int position) {
    }

    public void completePlay() {
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }

    public void release() {
        if (listener != null) {
            listener.onBeforeRelease(this);
            listener.onAfterRelease(this);
        }
    }

    /** Playing position in seconds: always 0. */
    public long getCurrentTime() {
        return 0;
    }

    /** Duration in seconds: always 0. */
    public long getDuration() {
        return 0;
    }

    public BaseController getControlView() {
        return controlView;
    }

    public VideoTipsView getTipsView() {
        return tipsView;
    }

    public BaseCoverView getCoverView() {
        return coverView;
    }

    public View getTopOverView() {
        return topOverView;
    }

    public interface SuperPlayerViewListener {

        void onPlay(SuperPlayerView player);

        void onFirstFrameRender(SuperPlayerView player, boolean isMp3);

        void onPlayBegin(SuperPlayerView player, boolean isMp3);

        void onPause(SuperPlayerView player, boolean isTimeShifting, boolean isTimeShiftOver);

        void onResume(SuperPlayerView player, boolean isTimeShifting, boolean isTimeShiftOver);

        void onReplay(SuperPlayerView player, boolean isTimeShiftOver);

        void onShowNetChangeTipView(SuperPlayerView player);

        void onContinuePlay(SuperPlayerView player);

        void onBeforeRelease(SuperPlayerView player);

        void onAfterRelease(SuperPlayerView player);

        void onCompletion(SuperPlayerView player, boolean isTimeShiftOver);

        void onError(SuperPlayerView player, int code);

        void onStartLoading();

        void onProgressChanged(SuperPlayerView player, int progress, int duration);

        void onControlViewCreated(SuperPlayerView player, BaseController controller);
    }
}
