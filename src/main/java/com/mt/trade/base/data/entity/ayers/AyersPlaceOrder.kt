/*
 * Holds a place-order reply; getOrderNo prefers the orNo field and otherwise parses information as
 * comma-separated key=value pairs.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersPlaceOrder(
    var information: String? = null,
    var seqNo: String? = null
) {

    var orNo: String? = null
    var orderStatus: String? = null

    fun getOrderNo(): String? {
        if (!orNo.isNullOrEmpty()) {
            return orNo;
        }
        if (information.isNullOrEmpty()) {
            return null
        }
        val list = information!!.split(",")
        for (s in list) {
            // For "id=7,order_no=88" the second pair matches and "88" is returned; the first
            // matching pair wins.
            if (s.contains("order_no")) {
                return s.split("=")[1]
            }
        }
        return null
    }

}
