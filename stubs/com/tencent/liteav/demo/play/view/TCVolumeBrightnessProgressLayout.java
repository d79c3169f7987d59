/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): the volume/brightness overlay. */
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCVolumeBrightnessProgressLayout extends RelativeLayout {

    public TCVolumeBrightnessProgressLayout(Context context) {
        super(context);
    }

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
