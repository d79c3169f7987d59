/*
 * Shares an image through ShareHelper to WeChat friends or to WeChat Moments, choosing the
 * platform by its NAME constant. Both share calls pass the same companion listener, whose
 * callbacks are empty, so completion, errors and cancels are ignored.
 */
package com.mt.trader.app.util

import android.app.Activity
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.velretro.share.sharesdk.data.Share
import social.share.helper.ShareHelper
import cn.sharesdk.framework.PlatformActionListener
import java.util.HashMap

class ShareUtils {
    companion object {
        val listener = object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {}

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {}

            override fun onCancel(platform: Platform?, i: Int) {}
        }

        /**
         * Only share.imagePath is passed on, and the other fields of Share are not used.
         */
        fun shareToWechat(context: Activity, share: Share) {
            ShareHelper.shareImage(Wechat.NAME, context, share.imagePath, listener)
        }

        fun shareToWechatMoments(context: Activity, share: Share) {
            ShareHelper.shareImage(WechatMoments.NAME, context, share.imagePath, listener)
        }
    }
}
