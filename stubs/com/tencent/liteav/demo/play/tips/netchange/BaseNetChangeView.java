/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the network-change tip. */
package com.tencent.liteav.demo.play.tips.netchange;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseNetChangeView extends FrameLayout {

    protected OnNetChangeClickListener onNetChangeClickListener;

    public BaseNetChangeView(Context context) {
        super(context);
    }

    public BaseNetChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setMessage(CharSequence msg);

    public void setOnNetChangeClickListener(OnNetChangeClickListener listener) {
        onNetChangeClickListener = listener;
    }

    public OnNetChangeClickListener getOnNetChangeClickListener() {
        return onNetChangeClickListener;
    }

    public interface OnNetChangeClickListener {
        void onContinuePlay();
    }
}
