/*
 * Pairs the a_ and h_ sides of one instrument: an exchange, code, price and change for each. Every
 * field has a default, and only inst_name is nullable.
 */
package com.sina.ggt.httpprovider.data

data class AhStock(
    var a_exchange: String = "",
    var a_inst_code: String = "",
    var a_price: Double = 0.00,
    var a_up_down: Double = 0.00,
    var h_exchange: String = "",
    var h_inst_code: String = "",
    var h_price: Double = 0.00,
    var h_up_down: Double = 0.00,
    var inst_name: String? = null
)
