package com.velretro.trade.support.extensions

import androidx.fragment.app.Fragment

/**
 * Closes a page shown as a fragment: pops it when it was added to the back stack, otherwise it is
 * the activity's only page and the activity finishes.
 */
fun Fragment.finishFragment() {
    val manager = parentFragmentManager
    if (manager.backStackEntryCount > 0) {
        manager.popBackStack()
    } else {
        activity?.finish()
    }
}
