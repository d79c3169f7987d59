/*
 * Opens whatever a clicked banner points to, with both public entry points leading into
 * openBanner. For an official banner, that method parses the guide content and starts a WeChat
 * message subscription. For any other link that doesn't start with ytx, it opens the link in the
 * web view with the account type attached.
 */
package com.mt.trader.app.helper.banner

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.util.WechatShareHelper
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebUrlBuilder
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.OfficialContent

open class BannerHandler {

    @NBSInstrumented
    companion object BannerActions {
        fun onBannerClick(bannerData: BannerData, context: Context?, source: String) {
            openBanner(bannerData, context, source,"")
        }

        fun onBannerClickWithExtra(bannerData: BannerData, context: Context?, source: String, extra: String?) {
            openBanner(bannerData, context, source,extra)
        }


        private fun openBanner(bannerData: BannerData, context: Context?, source: String, extra: String?) {
            // Runs first on every call, even when context is null, so setOfficialContent receives
            // null before anything else happens.
            setOfficialContent(null)
            if (context == null) {
                return
            }
            // Official banners stop in this branch and their link is never checked, so one with
            // both guide content and a link opens no page.
            if (bannerData.isOfficial) {
                // 官号横幅：解析引导内容
                val content = bannerData.guideContent
                // Gson reads guideContent into OfficialContent through the NBS wrapper, and the
                // nullable cast passes a null result on.
                val officialContent =
                    NBSGsonInstrumentation.fromJson(Gson(), content, object : TypeToken<OfficialContent>() {}.type) as OfficialContent?

                setOfficialContent(officialContent)

                WechatShareHelper.subscribeMessage(context)
                return
            }
            if (bannerData.link.isNullOrEmpty()) {
                return
            }
            // 非 ytx 开头的链接交给网页模块处理
            if (!bannerData.link.startsWith("ytx")) {
                // Reached only for links that don't start with ytx. A ytx link skips this block,
                // and the method ends without opening anything.
                val webUrlBuilder = WebUrlBuilder(context, bannerData.link)
                val userHelper: UserManager = UserManager.getInstance()
                // The account type is added as text before build, so it ends up in the final URL.
                webUrlBuilder.addParam("showPermission", "" + userHelper.getAccountType().toString())
                context.startActivity(WebViewActivityUtil.urlIntent(context, webUrlBuilder.build()))
            }
        }

        fun setOfficialContent(officialContent: OfficialContent?) {
            handleOfficialContent(officialContent)
        }

        @JvmStatic
        fun handleOfficialContent(officialContent: OfficialContent?) {

        }
    }
}
