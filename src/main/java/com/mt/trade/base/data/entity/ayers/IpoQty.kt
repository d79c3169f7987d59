/*
 * Holds an amount, id and quantity as nullable strings, each defaulting to null.
 */
package com.mt.trade.base.data.entity.ayers

data class IpoQty(var amount: String? = null, var id: String? = null, var qty: String? = null)
