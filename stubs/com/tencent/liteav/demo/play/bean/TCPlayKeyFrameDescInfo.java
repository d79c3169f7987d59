/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): a key frame's description and time (seconds). */
package com.tencent.liteav.demo.play.bean;

public class TCPlayKeyFrameDescInfo {

    public String content;
    public float time;
}
