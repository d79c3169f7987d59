/*
 * Holds one hot-stock entry; every field is a required non-null string.
 */
package com.sina.ggt.httpprovider.data.optional.hotstock

data class HotStockBean(
        val eicode: String,
        val exchange: String,
        val securityMarket: String,
        val securityNo: String,
        val securityName: String
)
