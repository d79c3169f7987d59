/*
 * Maps the AYERS service type to a gateway base URL for each environment. The production map
 * points to the UAT gateway when isUat is true and to the production gateway otherwise. The test
 * map always appends the "trade-gateway/" path to the test host, while the other two URLs are used
 * as they stand.
 */
package com.mt.trade.ayers.data.api

import com.nortevio.domain.ServDomainType
import com.mt.trade.base.data.api.TradeServType
import com.sina.ggt.domain.config.ServConfigProvider

class AyersServConfig(private val isUat: Boolean = false) : ServConfigProvider {

    override fun getProConfig(): Map<ServDomainType, String> {
        return if (isUat) mapOf(
            TradeServType.AYERS to GATEWAY_UAT
        ) else mapOf(
            TradeServType.AYERS to GATEWAY_PRO,
        )
    }

    override fun getTestConfig(): Map<ServDomainType, String> {
        return mapOf(
            TradeServType.AYERS to GATEWAY_TEST + "trade-gateway/"
        )
    }

    companion object {
        //pro地址
        private const val GATEWAY_PRO = "https://trade.gateway.example/"

        //uat地址
        private const val GATEWAY_UAT = "https://uat-trade.gateway.example/"

        //test地址
        private const val GATEWAY_TEST = "https://test-gateway.example/"

        const val PROTOCOL_TYPE = "1"
        const val PROTOCOL_VERSION = "v1.0.0"

    }
}
