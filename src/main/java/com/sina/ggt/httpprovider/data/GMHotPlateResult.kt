/*
 * Wraps one list of hot plates and holds two market type codes.
 */
package com.sina.ggt.httpprovider.data

data class GMHotPlateResult(
        val list: List<GMHotPlate>
) {
    companion object {
        /**美股热门板块*/
        const val TYPE_MG = 4
        /**港股热门板块*/
        const val TYPE_GG = 2
    }
}
