/*
 * A bottom popup that shares one new-stock video as a web page to either WeChat friends or WeChat
 * Moments. onCreate wires the close text, then picks a thumbnail drawable from
 * shareData.sortIndex, then attaches a click handler to each of the two platform icons. iconResId
 * is the state shared between that selection step and both handlers, which read it when clicked.
 * Each handler closes the popup and passes the title, a fixed description, the icon and a URL
 * built from videoId to ShareHelper.shareWebPage, with a listener that toasts on cancel or error.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import android.content.Context
import android.widget.ImageView

import social.share.helper.ShareHelper
import social.share.helper.SimplePlatformActionListener

import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat

import com.lxj.xpopup.core.BottomPopupView
import com.mt.trader.app.R
import com.mt.trader.app.util.UrlBuilder
import com.mt.trader.app.module.quote.detail.newstock.video.bean.NewStockVideo
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ToastUtils

class IpoVideoShareDialog(
        context: Context,
        private val shareData: NewStockVideo
) : BottomPopupView(context) {

    /**
     * Holds the video icon until onCreate replaces it, and the click handlers read it only after
     * that.
     */
    private var iconResId = R.drawable.ic_share_ipo_video

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_ipo_video_share
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<AutoFontTextView>(R.id.txt_close).setOnClickListener {
            dismiss()
        }

        // sortIndex 0 gives the video icon and 1 gives the teach icon. Any other value, such as 2
        // or -1, falls back to the video icon.
        iconResId = when (shareData.sortIndex) {
            0 -> R.drawable.ic_share_ipo_video
            1 -> R.drawable.ic_share_ipo_teach
            else -> R.drawable.ic_share_ipo_video
        }


        //分享到微信好友
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener {
            // The popup closes before sharing starts, so a cancel or a failure only shows a toast,
            // and the user must reopen the dialog to retry.
            dismiss()

            // The share URL is built on each click from the video id, and the title comes from the
            // bean passed to the constructor.
            ShareHelper.shareWebPage(Wechat.NAME, context, shareData.title, "示例金融-专业港股投资服务商", iconResId, UrlBuilder.getVideoShareUrl(context, shareData.videoId), object : SimplePlatformActionListener() {
                override fun onCancel(platform: Platform?, action: Int) {
                    // The base listener runs first, then the user gets a toast.
                    super.onCancel(platform, action)

                    ToastUtils.show("取消分享")
                }

                override fun onError(platform: Platform?, action: Int, e: Throwable?) {
                    super.onError(platform, action, e)

                    ToastUtils.show("分享失败")
                }

                // Success gives no feedback, and only cancel and error are reported.
                override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {

                }
            })
        }

        //分享到朋友圈
        findViewById<ImageView>(R.id.iv_wechat_moments).setOnClickListener {
            dismiss()

            // This is the same call as the friends handler and differs only in the platform name,
            // so a change to the text, icon or URL must be made in both.
            ShareHelper.shareWebPage(
                    cn.sharesdk.wechat.moments.WechatMoments.NAME,
                    context,
                    shareData.title,
                    "示例金融-专业港股投资服务商",
                    iconResId,
                    UrlBuilder.getVideoShareUrl(context, shareData.videoId),
                    object : SimplePlatformActionListener() {
                        override fun onCancel(platform: Platform?, action: Int) {
                            super.onCancel(platform, action)

                            ToastUtils.show("取消分享")
                        }

                        override fun onError(platform: Platform?, action: Int, e: Throwable?) {
                            super.onError(platform, action, e)

                            ToastUtils.show("分享失败")
                        }

                        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {

                        }
                    })
        }
    }
}
