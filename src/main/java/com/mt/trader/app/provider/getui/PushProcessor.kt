/*
 * Converts a server push record into a GetuiMessage, gives it an in-app route url, and decides
 * whether a tap should navigate. navigateFromPush calls toGetuiMessage, which copies the title,
 * body and ext fields and then calls applyHandler. applyHandler rewrites customFields.url through
 * the handler registered for the message's dataType. shouldNavigate then filters on dataType
 * before UrlNavigator opens that url. The handler table is a SparseArray built lazily on first
 * use. The id lists here also serve as shared constants that the handlers read.
 */
package com.mt.trader.app.provider.getui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.mt.trader.app.provider.getui.handlers.getHandlerMapLazy
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult

import java.net.URLEncoder

class PushProcessor {
    companion object {
        /**
         * Built on first access by getHandlerMapLazy, then reused for every message.
         */
        private val handlerMap by getHandlerMapLazy()

        /**
         * These dataTypes never navigate. NoJumpHandler registers under the same list.
         */
        val ignoredTitleTypes = listOf(0, 52, 53)

        /**
         * titleIds of type-57 notices that suppress navigation, both in shouldNavigate and in
         * IpoNotifyHandler.
         */
        val ipoTitleIds = listOf("ipo_cancel", "ipo_add")

        val excludedDataTypes = listOf(50, 51, 52, 53, 54, 57)

        val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Joins entries as key=value pairs separated by '&'. Only the values are URL-encoded as
         * UTF-8, and pairs follow the map's iteration order. For example, {a: "x y"} gives a=x+y.
         */
        fun encodeParams(paramsMap: Map<String, String>): String {
            val builder = StringBuilder()
            try {
                paramsMap.entries.forEach { entry ->
                    builder.append(
                        "&" + entry.key + "=" + URLEncoder.encode(
                            entry.value,
                            "UTF-8"
                        )
                    )
                }
                if (builder.isNotEmpty()) {
                    // Each pair starts with '&', so the first character is dropped to leave no
                    // leading separator.
                    builder.deleteRange(0, 1)
                }
            } catch (e: Exception) {
                // On an exception, the string built up to that point is still returned.
                Log.e("PushMsgProcessor", "encodeParams error")
            }
            return builder.toString()
        }

        fun navigateFromPush(
            context: Context,
            msg: PushMessageResult.PushMessageBean
        ) {
            // 解析Data
            val message = PushProcessor.toGetuiMessage(msg)
            // 解析后点击跳转
            if (shouldNavigate(msg)) {
                // The url used here was already rewritten by applyHandler inside toGetuiMessage.
                UrlNavigator.navigate(
                    context,
                    message.customFields.url
                )
            }
        }

        /**
         * Returns false for dataTypes 0, 52 and 53. It also returns false for a type-57 message
         * whose notifiMessage titleId is ipo_cancel or ipo_add. Everything else, including type 57
         * without ext, returns true.
         */
        fun shouldNavigate(msg: PushMessageResult.PushMessageBean): Boolean {
            return if (ignoredTitleTypes.contains(msg.dataType)) {
                false
            } else {
                if (msg.dataType == 57 && msg.ext != null) {
                    if (msg.ext.notifiMessage != null && ipoTitleIds.contains(msg.ext.notifiMessage.titleId)) {
                        return false
                    }
                }
                true
            }
        }

        // 个推自定义路由
        @JvmStatic
        fun applyHandler(msg: GetuiMessage, jumpToMT: Boolean = false): GetuiMessage {
            // A message without customFields passes through unchanged. A dataType with no
            // registered handler falls back to the handler stored under key 1.
            msg.customFields?.let {
                handlerMap.get(it.dataType, handlerMap[1]).handle(msg, jumpToMT)
            }
            return msg
        }

        /**
         * Without ext, only the title and body are copied and dataType is left unset, so the
         * handler for that unset value decides the url.
         */
        fun toGetuiMessage(msg: PushMessageResult.PushMessageBean): GetuiMessage {
            val message = GetuiMessage().also {
                it.title = msg.messageTitle
                it.body = msg.messageContent
                it.customFields = GetuiMessage.CustomFieldsBean()
                it.customFields?.also { f ->
                    msg.ext?.also { ext ->
                        f.warningMessage = ext.warningMessage
                        f.notifiMessage = ext.notifiMessage
                        f.url = ext.url
                        // dataType is read from the bean itself, not from ext, but it is copied
                        // only when ext exists.
                        f.dataType = msg.dataType
                        f.status = ext.status
                        f.id = ext.id
                        f.orderNo = ext.orderNo
                        f.reference = ext.reference


                        // A quotation replaces the title with a fixed price-alert title. It is
                        // copied into a new Quotation, which StockDetailHandler later reads.
                        ext.quotation?.also { qt ->
                            it.title = "股价提醒"
                            f.quotation = GetuiMessage.Quotation().also { qu ->
                                qu.exchangeId = qt.exchangeId
                                qu.marketId = qt.marketId
                                qu.name = qt.name
                                qu.sid = qt.sid
                            }
                        }
                    }
                }
            }
            // The handler runs before the message is returned, so every caller gets an already
            // routed url.
            applyHandler(message)
            return message
        }
    }
}
