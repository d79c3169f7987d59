/*
 * Supplies base URLs per TradeServType for the trade services: getProConfig picks a UAT or
 * production set from isUat, and getTestConfig returns one test-gateway set. All five keys, IB,
 * IB_FIX, OPEN_ACC, AYERS_OPEN_ACC and RJHY_FILE, appear in every map.
 */
package com.mt.trade.base.data.api

import com.nortevio.domain.ServDomainType
import com.sina.ggt.domain.config.ServConfigProvider

/**
 * isUat defaults to false, which selects the production set in getProConfig.
 */
class TradeServConfig(private val isUat:Boolean = false): ServConfigProvider {

    companion object{
        private const val GATEWAY_TEST = "https://test-gateway.devhost.example/"
        private const val GATEWAY_UAT = "https://uat-trade.broker.example/"
        private const val GATEWAY_PRO = "https://trade.broker.example/"
        private const val ACCOUNT_UAT = "https://uat-openaccount-ays.broker.example/"
        private const val ACCOUNT_PRO = "https://openaccount-ays.broker.example/"
    }

    /**
     * Each URL ends with a slash, which Retrofit requires of a base URL.
     */
    override fun getProConfig(): Map<ServDomainType, String> {
        // With isUat true, only IB and IB_FIX point at the UAT gateway; the other three match the
        // production branch.
        return if (isUat){
            mapOf(
                TradeServType.IB to GATEWAY_UAT,
                TradeServType.IB_FIX to "${GATEWAY_UAT}api/1/fix/",

                TradeServType.OPEN_ACC to "https://openaccount.broker.example/api/1/",
                TradeServType.AYERS_OPEN_ACC to "https://openaccount-ays.broker.example/api/1/",

                TradeServType.RJHY_FILE to "https://gw.broker.example/rjhy-file/api/1/android/"
            )
        }else{
            // Production splits IB queries and IB_FIX orders under separate path prefixes on one
            // host.
            mapOf(
                TradeServType.IB to "https://trade.broker.example/query/",
                TradeServType.IB_FIX to "https://trade.broker.example/order/api/1/fix/",

                TradeServType.AYERS_OPEN_ACC to "https://openaccount-ays.broker.example/api/1/",
                TradeServType.OPEN_ACC to "https://openaccount.broker.example/api/1/",

                TradeServType.RJHY_FILE to "https://gw.broker.example/rjhy-file/api/1/android/"
            )
        }
    }
    /**
     * Test URLs are built by prefixing GATEWAY_TEST, so every test service shares one host and
     * differs by path.
     */
    override fun getTestConfig(): Map<ServDomainType, String> {
        return mapOf(
            TradeServType.IB to "${GATEWAY_TEST}rjhy-gmg-ib-trade/",
            TradeServType.IB_FIX to "${GATEWAY_TEST}rjhy-gmg-ib-trade/api/1/fix/",

            TradeServType.OPEN_ACC to "${GATEWAY_TEST}rjhy-openaccount-server/api/1/",
            TradeServType.AYERS_OPEN_ACC to "${GATEWAY_TEST}rjhy-ayers-openaccount-server/api/1/",

            TradeServType.RJHY_FILE to "${GATEWAY_TEST}rjhy-file/api/1/android/"
        )
    }

}
