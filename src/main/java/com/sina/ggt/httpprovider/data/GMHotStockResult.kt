/*
 * Wraps a list of GMHotStock rows and holds two type constants, 2 and 3.
 */
package com.sina.ggt.httpprovider.data

data class GMHotStockResult(val list: List<GMHotStock>){
    companion object {
        const val TYPE_GG = 2
        const val TYPE_MG = 3
    }
}
