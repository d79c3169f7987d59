/*
 * Carries one public Share object, either left null or set through the constructor.
 */
package com.mt.trader.app.module.webview;

import com.velretro.share.sharesdk.data.Share;

/**
 * Description:分享数据
 */
public class WebShareData {
    public Share share;

    public WebShareData() {
    }

    public WebShareData(Share share) {
        this.share = share;
    }
}
