/*
 * Sends one tracking event for each share-sheet action: showing, WeChat friend, moments and
 * cancel. It does so only when the shared URL points to a /graphicIPO page, so every other share
 * passes through without tracking.
 */
package com.mt.trader.app.common.tracking

import com.velretro.share.sharesdk.ShareFragment
import com.velretro.share.sharesdk.data.Share
import com.sina.ggt.sensorsdata.sensorTrack

/**
 * 打新推荐分享的神策埋点 Listener
 */
class IpoShareListener(share: Share) : ShareFragment.ShareListener(share) {

    /**
     * 分享链接是否为 /graphicIPO 页面
     */
    private fun isGraphicIpoShare(): Boolean {
        // share comes from the parent listener. The null-or-empty test runs first, so contains is
        // never called on a null URL.
        val url = share.url
        return !url.isNullOrEmpty() && url.contains("/graphicIPO")
    }

    override fun onShow() {
        if (isGraphicIpoShare()) {
            sensorTrack("click_IPO_tjxg_share")
        }
    }

    override fun onWechatShare() {
        if (isGraphicIpoShare()) {
            sensorTrack("click_IPO_tjxg_sharepopup_friend")
        }
    }

    override fun onMomentsShare() {
        if (isGraphicIpoShare()) {
            sensorTrack("click_IPO_tjxg_sharepopup_moments")
        }
    }

    override fun onCancel() {
        if (isGraphicIpoShare()) {
            sensorTrack("click_IPO_tjxg_sharepopup_cancel")
        }
    }
}
