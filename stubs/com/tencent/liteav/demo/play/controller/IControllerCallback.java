/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): what a controller asks of its player. */
package com.tencent.liteav.demo.play.controller;

public interface IControllerCallback {

    boolean isPlaying();

    void pause();

    void resume();

    void resumeLive();

    void createSnapshot();

    /** Duration in seconds. */
    float getDuration();

    /** Duration in milliseconds. */
    long getDurationMS();
}
