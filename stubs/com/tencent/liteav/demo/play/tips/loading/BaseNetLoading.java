/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the loading tip. */
package com.tencent.liteav.demo.play.tips.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseNetLoading extends FrameLayout {

    public BaseNetLoading(Context context) {
        super(context);
    }

    public BaseNetLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void updateLoadingPercent(int percent);

    public abstract void setOnlyLoading();
}
