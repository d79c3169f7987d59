/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): holds the error, network, loading and replay tips, created by subclasses. */
package com.tencent.liteav.demo.play.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.play.tips.error.BaseErrorView;
import com.tencent.liteav.demo.play.tips.loading.BaseNetLoading;
import com.tencent.liteav.demo.play.tips.netchange.BaseNetChangeView;
import com.tencent.liteav.demo.play.tips.replay.BaseReplayView;
import com.tencent.liteav.demo.play.tips.replay.EmptyVodReplayView;

public class VideoTipsView extends FrameLayout {

    private BaseErrorView errorView;
    private BaseNetChangeView netChangeView;
    private BaseNetLoading netLoadingView;
    private BaseReplayView replayView;

    public VideoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected BaseErrorView createErrorView() {
        return null;
    }

    protected BaseNetChangeView createNetChangeView() {
        return null;
    }

    protected BaseNetLoading createNetLoadingView() {
        return null;
    }

    protected BaseReplayView createReplayTipView() {
        return new EmptyVodReplayView(getContext());
    }

    /** Created on first use, so subclass fields are set before the create methods run. */
    public BaseErrorView getErrorView() {
        if (errorView == null) {
            errorView = createErrorView();
            addTip(errorView);
        }
        return errorView;
    }

    public BaseNetChangeView getNetChangeView() {
        if (netChangeView == null) {
            netChangeView = createNetChangeView();
            addTip(netChangeView);
        }
        return netChangeView;
    }

    public BaseNetLoading getNetLoadingView() {
        if (netLoadingView == null) {
            netLoadingView = createNetLoadingView();
            addTip(netLoadingView);
        }
        return netLoadingView;
    }

    public BaseReplayView getReplayView() {
        if (replayView == null) {
            replayView = createReplayTipView();
            addTip(replayView);
        }
        return replayView;
    }

    private void addTip(android.view.View tip) {
        if (tip != null) {
            tip.setVisibility(GONE);
            addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Sets the height of the tips area in pixels. */
    public void setHeight(int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
