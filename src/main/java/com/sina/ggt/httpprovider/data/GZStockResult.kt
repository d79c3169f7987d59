/*
 * Wraps a mutable list of GZStock quotes; the companion holds string constants for list types,
 * which this class itself never reads.
 */
package com.sina.ggt.httpprovider.data

data class GZStockResult(val list: MutableList<GZStock>) {
    companion object {
        const val TYPE_HZ = "xgghengzhi"
        const val TYPE_ETF = "xggetf"
        const val TYPE_XGBY = "xggxgby"
        const val TYPE_XGHZ = "xggxghz"
        const val TYPE_XGXHZ = "xggxgxhz"
        const val TYPE_XGHJ = "xggxghj"
        const val TYPE_XGGGGETF = "xggggetf"
    }
}
