/*
 * Adds identity and token headers to each AYERS request and checks each response body for two
 * login-related codes. processRespBody runs after the base class handles the body. It turns
 * UN_LOGON into a TextHolder and USER_SYS_UN_LOGIN into a TokenExpireEvent, both posted on the
 * default EventBus.
 */
package com.mt.trade.ayers.data.api

import android.text.TextUtils
import com.mt.trade.ayers.data.entity.AyersErrorCode
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.quote.holder.TextHolder
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.BaseInterceptor
import com.sina.ggt.httpprovider.ParameterGetter
import com.sina.ggt.httpprovider.data.event.TokenExpireEvent
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AyersInterceptor(parameterGetter: ParameterGetter): BaseInterceptor(parameterGetter) {
    override fun processReqBuilder(reqBuilder: Request.Builder?) {
        reqBuilder?.addHeader("Platform", "android")
        reqBuilder?.addHeader("Version", parameterGetter.appVersion)
        reqBuilder?.addHeader("DeviceId", parameterGetter.deviceToken)
        reqBuilder?.addHeader("AppId", "com.mt.trader.app")
        reqBuilder?.addHeader("serverId", AccountHelper.getServerId().toString())

        reqBuilder?.addHeader("userToken", parameterGetter.token)
        // The TradeToken header is added only when the AYERS trade account has a non-empty token;
        // otherwise the request carries only userToken.
        val account = getTradeAccount(TradeAccountType.AYERS).tradeToken
        if (!TextUtils.isEmpty(account)){
            reqBuilder?.addHeader("TradeToken", account)
        }

    }

    override fun processRespBody(respBodyStr: String?, response: Response) {
        super.processRespBody(respBodyStr, response)
        // The check is a substring match, so any path containing "logout" posts no event, whatever
        // code the body has.
        val url = response.request().url().encodedPath()
        if (url.contains("logout")){
            return
        }
        try {
            if (!TextUtils.isEmpty(respBodyStr))  {
                val jsonObject = JSONObject(respBodyStr!!)
                if (jsonObject.has("code")) {
                    // For {"code":30006,"message":"m"}, TextHolder("m") is posted, and without a
                    // message field the holder gets null. A body that is not a JSON object throws,
                    // which ends the check with no event.
                    if (jsonObject.getInt("code") == AyersErrorCode.UN_LOGON.code) {
                        val message = if (jsonObject.has("message")) jsonObject.getString("message") else null
                        EventBus.getDefault().post(TextHolder(message))
                    }
                }
                if (jsonObject.has("code")) {
                    if (jsonObject.getInt("code") == AyersErrorCode.USER_SYS_UN_LOGIN.code) {
                        EventBus.getDefault().post(TokenExpireEvent(clearTopWhenExpired()))
                    }
                }
            }
        } catch (e1: Throwable) {

        }
    }

    override fun clearTopWhenExpired(): Boolean {
        return true
    }
}
