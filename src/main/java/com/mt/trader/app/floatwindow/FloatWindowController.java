/*
 * Provides one lazily created controller that takes the MusicManager instance and applies
 * FloatConfig.defaultMode when it is constructed. release tears things down in a fixed order: it
 * dismisses floating window 2, pauses playback, releases and drops the registered Releasable, then
 * clears FloatWindowManager.
 */
package com.mt.trader.app.floatwindow;

import com.sina.ggt.widget.floatview.FloatWindowManager;

public class FloatWindowController {
    private com.lzx.starrysky.manager.MusicManager player;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * controller.
     */
    private static volatile FloatWindowController instance;

    private FloatWindowController(){
        init();
    }

    public static FloatWindowController getInstance() {
        if (instance == null) {
            synchronized (FloatWindowController.class) {
                if (instance == null) {
                    instance = new FloatWindowController();
                }
            }
        }
        return instance;
    }

    private Releasable listener;

    public void release(){
        // The window is dismissed before playback pauses and before FloatWindowManager.clear runs
        // last.
        FloatWindowManager.getInstance().dismissWindow(2);
        player.pauseMusic();
        if (listener != null){
            listener.release();
            // Nulled after release so that a second release call does not release the same
            // listener again.
            listener = null;
        }
        FloatWindowManager.getInstance().clear();
    }

    public void init(){
        player = com.lzx.starrysky.manager.MusicManager.getInstance();
        setMode(FloatConfig.defaultMode);
    }


    public void setMode(int mode) {
        // No mode-specific setup.
    }
}
