/*
 * Returns the height of the navigation-bar background view, or 0 if the lookup or the access
 * throws.
 */
@file:JvmName("NavigationBarKt")

package app.util

import android.view.View

fun getNavigationBarHeight(view: View): Int {
    return try {
        val height = view.findViewById<View>(android.R.id.navigationBarBackground).height
        height
    } catch (e: Exception) {
        0
    }
}
