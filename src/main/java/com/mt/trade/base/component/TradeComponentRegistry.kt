/*
 * Process-wide map from account type to its component. register keeps one component per type, so a
 * second one for the same type replaces the first. accountTypes returns a copied list in
 * first-registration order.
 */
package com.mt.trade.base.component

import com.mt.trade.base.data.entity.TradeAccountType

object TradeComponentRegistry {
    val accountTypes: List<TradeAccountType>
        get() = components.keys.toList()

    private var defaultAccountType: TradeAccountType? = null
    private val components = mutableMapOf<TradeAccountType, AccountComponent>()

    fun register(component: AccountComponent) {
        components[component.getAccountType()] = component
    }

    fun setDefaultAccountType(defaultAccountType: TradeAccountType) {
        this.defaultAccountType = defaultAccountType
    }

    fun getComponent(tradeAccountType: TradeAccountType): AccountComponent {
        // Throws NullPointerException if the type was never registered; getDefaultAccountType
        // throws the same way before setDefaultAccountType is called.
        return components[tradeAccountType]!!
    }

    fun getDefaultAccountType(): TradeAccountType {
        return defaultAccountType!!
    }
}
