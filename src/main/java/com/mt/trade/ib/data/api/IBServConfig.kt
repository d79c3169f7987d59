/*
 * Provides base addresses for the IB and IB_FIX service domains through ServConfigProvider.
 * getTestConfig always builds both entries from the test gateway. getProConfig uses the UAT
 * gateway when isUat is true and the production gateway otherwise. Every value ends with a slash,
 * so relative endpoint paths append beneath it.
 */
package com.mt.trade.ib.data.api

import com.nortevio.domain.ServDomainType
import com.mt.trade.base.data.api.TradeServType
import com.sina.ggt.domain.config.ServConfigProvider

class IBServConfig(val isUat: Boolean = false) : ServConfigProvider {


    companion object {
        //测试环境
        private const val GATEWAY_TEST = "https://api-dev.example/"

        //生产环境
        private const val GATEWAY_PRO = "https://api-main.example/"

        //uat环境
        private const val GATEWAY_UAT = "https://api-staging.example/"
    }

    /**
     * Both test entries sit under ib-trade/, and IB_FIX adds api/1/fix/ on top of that.
     */
    override fun getTestConfig(): Map<ServDomainType, String> {
        return mapOf(
            TradeServType.IB to "${GATEWAY_TEST}ib-trade/",
            TradeServType.IB_FIX to "${GATEWAY_TEST}ib-trade/api/1/fix/"
        )
    }

    override fun getProConfig(): Map<ServDomainType, String> {
        // isUat only changes the production config. UAT points IB at the gateway root, while
        // production appends query/ for IB and order/api/1/fix/ for IB_FIX.
        return if (isUat) {
            mapOf(
                TradeServType.IB to GATEWAY_UAT,
                TradeServType.IB_FIX to "${GATEWAY_UAT}api/1/fix/"
            )
        } else {
            mapOf(
                TradeServType.IB to "${GATEWAY_PRO}query/",
                TradeServType.IB_FIX to "${GATEWAY_PRO}order/api/1/fix/"
            )
        }

    }
}
