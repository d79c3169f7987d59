/*
 * Holds nullable lists of Ipo and IpoQty entries together.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersIpoMaster(
    var ipo: List<Ipo?>? = null,
    var ipoQty: List<IpoQty?>? = null
)
