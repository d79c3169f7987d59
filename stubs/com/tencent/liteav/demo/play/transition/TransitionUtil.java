/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): moves the current player into a container. */
package com.tencent.liteav.demo.play.transition;

import android.view.ViewGroup;

import com.tencent.liteav.demo.play.SuperPlayerView;

public class TransitionUtil {

    /** Moves the current player out of its parent into the container (no animation here). */
    public static void setTransitionPlayer(PlayerContainer container, ViewAttr attr) {
        SuperPlayerView player = PlayerManager.getCurrent();
        if (player == null || container == null) {
            return;
        }
        if (player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        container.addView(player);
    }
}
