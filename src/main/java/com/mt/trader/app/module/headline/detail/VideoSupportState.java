/*
 * Holds one public, mutable boolean flag, set through the constructor.
 */
package com.mt.trader.app.module.headline.detail;

public class VideoSupportState {
    public boolean supported;

    public VideoSupportState(boolean isSupponted){
        this.supported = isSupponted;
    }
}
