/*
 * Holds a nullable list of AyersOrder entries, which may be null too.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersOrderList(
    var order: List<AyersOrder?>? = null
)
