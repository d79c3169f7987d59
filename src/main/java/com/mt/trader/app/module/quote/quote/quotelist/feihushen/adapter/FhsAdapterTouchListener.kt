/*
 * Records on the quote list adapter whether a finger is pressing or dragging on the view, and
 * never consumes the touch event.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import android.view.MotionEvent
import android.view.View

class FhsAdapterTouchListener(private val adapter: FHSQuoteListAdapter) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val action = event.action
        // Any action other than down or move, such as up or cancel, clears the flag.
        adapter.ignoreScroll = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
        return false
    }
}
