/*
 * Routes dataType 3 article pushes to the in-app WEB route, wrapping a page url built from the
 * configured article template.
 */
package com.mt.trader.app.provider.getui.handlers

import com.nortevio.domain.DomainUtil
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.domain.config.PageType

/**
 * 3:研究院文章推送
 */
class RecommendArticleHandler: AbstractPushHandler(3) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        val token = UserManager.getInstance().getToken()
        // The template is filled in order with the article id, the user token, the server account
        // id and an empty string. Its placeholders decide where each one lands.
        var urlOfPage = DomainUtil.getPageDomain(PageType.RECOMMEND_ARTICLE)
        val accountId = AccountHelper.getServerId().toString()
        val url = String.format(
            urlOfPage,
            msg.customFields.id,
            token,
            accountId,
            ""
        )
        // The title is reused as the share title, and datatype records the push type. Every value,
        // including the built page url, is URL-encoded into the WEB query.
        val param = HashMap<String, String>().apply {
            put("url", url)
            put("title", msg.title)
            put("content", msg.body)
            put("shareTitle", msg.title)
            put("source", "push_message")
            put("datatype", msg.customFields.dataType.toString())
        }
        msg.customFields.url =
            "ytx://com.mt.trader.app${RoutePath.WEB.path}?${PushProcessor.encodeParams(
                param
            )}"
    }
}
