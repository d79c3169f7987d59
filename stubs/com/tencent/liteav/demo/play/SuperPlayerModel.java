/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): what to play. */
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {

    public String videoURL = "";
    public String title = "";
}
