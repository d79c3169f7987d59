/*
 * Makes a tapped view focusable, gives it focus and asks the input method service to show the soft
 * keyboard for it, so fields that start unfocusable can be activated by a click.
 */
package com.mt.trader.app.module.stockreminder

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ShowKeyboardClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.requestFocus()
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, 0)
    }
}
