/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): a seek bar with marked points (kept, not drawn). */
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.util.AttributeSet;

public class TCPointSeekBar extends CustomSeekBar {

    public TCPointSeekBar(Context context) {
        super(context);
    }

    public TCPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class PointParams {
        public int progress;
        public int color;

        public PointParams(int progress, int color) {
            this.progress = progress;
            this.color = color;
        }
    }
}
