/*
 * On click, finishes the title bar's context if it is an Activity, and otherwise does nothing.
 */
package com.velretro.trade.support.widget

import android.app.Activity
import android.view.View

internal class CloseActivityClickListener(private val titleBar: TradeTabTitleBar) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (titleBar.context is Activity) (titleBar.context as Activity).finish()
    }
}
