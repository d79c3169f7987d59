/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): the layout a player is moved into. */
package com.tencent.liteav.demo.play.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerContainer extends FrameLayout {

    public PlayerContainer(Context context) {
        super(context);
    }

    public PlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
