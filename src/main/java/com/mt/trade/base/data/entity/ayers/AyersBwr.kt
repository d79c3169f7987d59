/*
 * Holds one optional amount, kept as a string.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersBwr(
        var amt: String? = null
) {}
