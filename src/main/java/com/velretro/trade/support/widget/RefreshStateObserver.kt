/*
 * Swaps the title bar's refresh icon for a progress bar while the observed value is true, and
 * swaps back otherwise.
 */
package com.velretro.trade.support.widget

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.velretro.trade.R

internal class RefreshStateObserver<T>(private val titleBar: TradeTabTitleBar) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        // Hidden refresh controls stay hidden, because state changes then touch neither view.
        if(titleBar.isRefreshHidden()) return
        if (it == true) {
            titleBar.findViewById<ImageView>(R.id.iv_refresh).visibility = View.GONE
            titleBar.findViewById<ProgressBar>(R.id.pb_refresh).visibility = View.VISIBLE
        } else {
            // Both false and null restore the icon.
            titleBar.findViewById<ImageView>(R.id.iv_refresh).visibility = View.VISIBLE
            titleBar.findViewById<ProgressBar>(R.id.pb_refresh).visibility = View.GONE
        }
    }
}
