package com.sina.ggt.widget

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    // Marker meaning the value has not been computed yet.
    private object EMPTY

    /**
     * A private sentinel rather than null, so a null result is also cached and the initializer is
     * not rerun.
     */
    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

}
