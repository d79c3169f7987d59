package com.sina.ggt.widget

import android.app.Dialog
import android.view.View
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

/**
 * A dialog's view by id, looked up on first use (after setContentView); a missing view throws.
 */
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> =
    Lazy { dialog: Dialog, desc -> dialog.findViewById<V>(id) ?: viewNotFound(id, desc) }

private fun viewNotFound(id: Int, desc: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${desc.name}' not found.")
