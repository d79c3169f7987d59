/*
 * Holds one chip price level and its share, both as optional strings.
 */
package com.sina.ggt.httpprovider.data.quote

data class Item(
        var price: String? = "",//筹码价格
        var volume: String? = ""//筹码份额
)
