/*
 * Only holds two ETF list type codes; instances carry no data.
 */
package com.sina.ggt.httpprovider.data

class GGMGListResult {
    companion object {
        const val TYPE_GG_MINGXING_ETF = "flgmgggmxetf"
        const val TYPE_MG_MINGXING_ETF = "flgmgetf"
    }
}
