/*
 * Visibility helpers: hide sets GONE by default or INVISIBLE, and show sets VISIBLE.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.view.View

fun View.hide(gone: Boolean = true) {
    visibility = if (gone) View.GONE else View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}
