/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the replay tip. */
package com.tencent.liteav.demo.play.tips.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseReplayView extends FrameLayout {

    protected OnReplayClickListener mOnReplayClickListener;

    public BaseReplayView(Context context) {
        super(context);
    }

    public BaseReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnReplayClickListener {
        void onReplay();
    }
}
