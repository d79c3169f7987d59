/*
 * Handles dataType 2. http and https links are wrapped in the in-app WEB route, and other
 * parseable urls are kept as they are.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath
import com.mt.trader.app.provider.navigation.UrlNavigator

/**
 * 2:跳Url
 */
class WebLinkHandler : AbstractPushHandler(2) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        // Urls that UrlNavigator.parseUri returns null for are left unchanged.
        if (UrlNavigator.parseUri(msg.customFields.url) != null) {
            msg.customFields.also { customFields ->
                if (customFields.url.trim().startsWith("http", true)
                    || customFields.url.trim().startsWith("https", true)
                ) {
                    val param = HashMap<String, String>().apply {
                        put("url", customFields.url)
                        put("title", msg.title)
                        put("content", msg.body)
                        put("shareTitle", msg.title)
                    }
                    customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.WEB.path}?${PushProcessor.encodeParams(
                            param
                        )}"
                }
            }
        }
    }
}
