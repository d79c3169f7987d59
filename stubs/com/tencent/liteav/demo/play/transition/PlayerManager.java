/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): remembers the player currently on top. */
package com.tencent.liteav.demo.play.transition;

import com.tencent.liteav.demo.play.SuperPlayerView;

public class PlayerManager {

    private static SuperPlayerView current;

    public static SuperPlayerView getCurrent() {
        return current;
    }

    public static void setFirstFloor(SuperPlayerView player) {
        current = player;
    }

    public static void releaseAll() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
