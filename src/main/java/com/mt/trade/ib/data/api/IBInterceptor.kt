/*
 * Extends BaseInterceptor to attach client and auth headers to each outgoing request and to check
 * responses for an expiry code. Header values come from parameterGetter, the user token in
 * TradeAccountManager and the IB trade account's token. Each token header is added only when its
 * value is non-empty. Responses first go through the base handling; logout paths are then skipped,
 * and the url argument is parsed as JSON. A code of -3 posts TextHolder(null) on the default
 * EventBus.
 */
package com.mt.trade.ib.data.api

import android.text.TextUtils
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.quote.holder.TextHolder
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.httpprovider.BaseInterceptor
import com.sina.ggt.httpprovider.ParameterGetter
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class IBInterceptor(parameterGetter: ParameterGetter) : BaseInterceptor(parameterGetter) {

    /**
     * A null builder leaves the request untouched.
     */
    override fun processReqBuilder(builder: Request.Builder?) {
        builder?.let {
            builder.addHeader("clienttype", "android")
            builder.addHeader("Version", parameterGetter.appVersion)
            builder.addHeader("DeviceId", parameterGetter.deviceToken)
            builder.addHeader("appcode", "com.mt.trader.app")

            // Tokens are read on every request, so a login or account switch applies to the next
            // call without rebuilding the client.
            val userToken = TradeAccountManager.userHelper.token
            if (!TextUtils.isEmpty(userToken)) {
                builder.addHeader("userToken", userToken)
            }
            // Only the IB account's trade token is attached, not tokens of other account types.
            val accountToken = getTradeAccount(TradeAccountType.IB).tradeToken
            if (!TextUtils.isEmpty(accountToken)) {
                builder.addHeader("TradeToken", accountToken)
            }
        }
    }

    override fun processRespBody(url: String?, response: Response) {
        super.processRespBody(url, response)
        // Matched on the request's encoded path, so any path containing "logout" skips the expiry
        // check.
        if(response.request().url().encodedPath().contains("logout")){//logout接口不做过期处理
            return
        }
        url.apply {
            if(!TextUtils.isEmpty(url)){
                JSONObject(url!!).apply {
                    // Only an explicit code of -3 posts the event; a missing code or any other
                    // value posts nothing.
                    if(has("code") && getInt("code") == -3){
                        if(has("message")){
                            getString("message")
                        }
                        //code为-3时发送过期事件
                        EventBus.getDefault().post(TextHolder(null))

                    }
                }

            }
        }
    }

    /**
     * Always reports true to BaseInterceptor.
     */
    override fun clearTopWhenExpired(): Boolean = true
}
