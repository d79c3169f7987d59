/*
 * Copies the RecyclerView scroll state into FHSQuoteListAdapter. When scrolling goes idle, it runs
 * any refresh the adapter postponed, unless ignoreScroll is set.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import androidx.recyclerview.widget.RecyclerView

class AdapterScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Must be assigned before the first scroll event, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: FHSQuoteListAdapter

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        adapter.scrollState = newState
        // Apply a refresh that was postponed while the list was scrolling
        if (adapter.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (adapter.needsRefresh && !adapter.ignoreScroll) {
                adapter.notifyDataSetChanged()
                adapter.needsRefresh = false
            }
        }
    }

}
