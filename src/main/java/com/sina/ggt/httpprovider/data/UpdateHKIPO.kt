/*
 * Identifies one stock by exchange code and product code; either may be null.
 */
package com.sina.ggt.httpprovider.data

data class UpdateHKIPO(
        val exchangeCode: String? = null,//交易市场编码 SH/SZ/HK
        val productCode: String? = null//股票编码 0700/00700
)
