/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): base of the cover shown before and after playing. */
package com.tencent.liteav.demo.play.cover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseCoverView extends FrameLayout {

    public BaseCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getCoverDrawable() {
        return getBackground();
    }

    public abstract void setBackground(String url);

    public abstract void setCanShowPlayBtn(boolean canShow);

    public abstract void showPlayBtn();

    public abstract void hidePlayBtn();
}
