/*
 * Holds a nullable list of Application entries, each itself possibly null.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersIpoEnquiry(
    var Application: List<Application?>? = null
)
