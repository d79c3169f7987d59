/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): the player's display modes. */
package com.tencent.liteav.demo.play;

public enum PlayMode {
    WINDOW, FULLSCREEN, FLOAT
}
