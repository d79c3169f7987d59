/*
 * Declares a single callback that reports whether something became visible.
 */
package com.mt.trader.app.module.home

interface OnShowListener {
    fun onShow(isVisible: Boolean)
}
