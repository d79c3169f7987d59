/*
 * Hook for services registered with TradeApiFactory, called on init and clear.
 */
package com.mt.trade.base.data.api

interface ApiProvider {

    fun register(isUat:Boolean)

    fun clear()
}
