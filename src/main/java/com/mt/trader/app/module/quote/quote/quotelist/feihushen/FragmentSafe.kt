package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import androidx.fragment.app.Fragment

/**
 * Runs block only while the fragment is added and has its view, so work bound to the view
 * lifecycle (viewLifecycleOwner) is never started without one.
 */
inline fun Fragment.safe(block: () -> Unit) {
    if (isAdded && view != null) {
        block()
    }
}
