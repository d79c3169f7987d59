/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): a replay tip that shows nothing. */
package com.tencent.liteav.demo.play.tips.replay;

import android.content.Context;

public class EmptyVodReplayView extends BaseReplayView {

    public EmptyVodReplayView(Context context) {
        super(context);
    }
}
