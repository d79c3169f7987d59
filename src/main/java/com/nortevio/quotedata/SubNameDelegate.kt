/*
 * Read-only delegate for a Stock's sub-name. It returns the name from astatic, or null when
 * astatic is null. When enabled is true and astatic exists with a null or empty name, it returns
 * the stock's own name instead.
 */
package com.nortevio.quotedata

import com.lorneza.data.Stock
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class SubNameDelegate(private val enabled: Boolean) : ReadOnlyProperty<Stock, String?> {
    override fun getValue(thisRef: Stock, property: KProperty<*>): String? {
        if (enabled && thisRef.astatic != null && thisRef.astatic?.name.isNullOrEmpty()) {
            return thisRef.name
        }
        return thisRef.astatic?.name
    }
}
