/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): player-wide settings. */
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /** 0 fills the view, 1 fits the video inside it. */
    public int renderMode = 1;
    public TXRect floatViewRect = new TXRect(0, 0, 810, 540);

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    public static final class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public TXRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
