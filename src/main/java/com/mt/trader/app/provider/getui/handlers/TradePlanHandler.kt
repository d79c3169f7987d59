/*
 * Turns a trade-plan push into a deep link to the trade-plan route. It copies the title, data
 * type, course type, room and period into query parameters. PushProcessor.encodeParams encodes
 * them, and the result is written back into the message's custom URL.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath

class TradePlanHandler :AbstractPushHandler(41) {
    override fun handle(msg: GetuiMessage, fromForeground: Boolean) {
        val params = hashMapOf<String, String>()
        params["title"] = msg.title
        params["push_id"] = ""
        params["type"] = msg.customFields.dataType.toString()
        params["courseType"] = msg.customFields.courseType.toString()//课程分类
        params["roomId"] = msg.customFields.roomId
        params["periodNo"] = msg.customFields.periodNo
        msg.customFields.url = "ytx://com.mt.trader.app" + RoutePath.TRADE_PLAN.path + "?" +PushProcessor.encodeParams(params)
    }
}
