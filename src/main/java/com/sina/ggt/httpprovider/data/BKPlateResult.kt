/*
 * Wraps the plate list from a response and defines three numeric plate-type codes.
 */
package com.sina.ggt.httpprovider.data

//板块资金流-板块列表返回
data class BKPlateResult(val Datas: List<BKPlate>) {
    companion object {
        const val TYPE_HY = 1
        const val TYPE_GN = 2
        const val TYPE_DQ = 3
    }
}
