/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the play-error tip. */
package com.tencent.liteav.demo.play.tips.error;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseErrorView extends FrameLayout {

    protected OnRetryClickListener onRetryClickListener;

    public BaseErrorView(Context context) {
        super(context);
    }

    public BaseErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void updateTips(int code, String msg);

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public OnRetryClickListener getOnRetryClickListener() {
        return onRetryClickListener;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
