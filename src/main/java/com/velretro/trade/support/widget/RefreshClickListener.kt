/*
 * A click posts true to refreshEvent; a null peekViewModel result throws NullPointerException.
 */
package com.velretro.trade.support.widget

import android.view.View

internal class RefreshClickListener(private val titleBar: TradeTabTitleBar) : View.OnClickListener{

    override fun onClick(v: View?) {
        titleBar.peekViewModel()!!.refreshEvent.postValue(true)
    }
}
