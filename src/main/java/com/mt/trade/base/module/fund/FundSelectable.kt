/*
 * Lets an implementer return one string as its item.
 */
package com.mt.trade.base.module.fund

interface FundSelectable {
    fun getItem(): String
}
