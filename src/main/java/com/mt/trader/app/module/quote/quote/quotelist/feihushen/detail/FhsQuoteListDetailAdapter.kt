/*
 * Shows a flat list of stocks for the detail screen and holds back full redraws while the list
 * scrolls or is touched. A scroll listener tracks the scroll state, and row touch listeners track
 * whether a finger is down. requestRefresh either redraws at once or marks a refresh as pending,
 * and the scroll listener runs that refresh when scrolling turns idle.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.quote.viewholder.FhsCommonQuoteHolder
import com.sina.ggt.skin.IThemeResource
import com.sina.ggt.widget.ViewHolder

class FhsQuoteListDetailAdapter(recyclerView: RecyclerView, private val themeResource: IThemeResource) : RecyclerView.Adapter<ViewHolder>() {
    private val items: MutableList<Stock> = mutableListOf()
    private var itemClickListener: ((Stock) -> Unit)? = null

    private var pendingRefresh = false
    private var touching = false
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                // For example, a requestRefresh during a fling sees SETTLING and sets
                // pendingRefresh; once the state turns IDLE with no finger down, the data is
                // redrawn here.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && pendingRefresh && !touching) {
                    notifyDataSetChanged()
                }
            }
        })
    }

    override fun getItemCount(): Int = this.items.size

    fun setItems(data: List<Stock>?) {
        this.items.clear()
        // Null input leaves the list empty.
        this.items.addAll(data ?: mutableListOf<Stock>())
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ((Stock) -> Unit)?) {
        this.itemClickListener = listener
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    // Refreshes now only when the list is idle and untouched, otherwise defers to the next idle state
    fun requestRefresh() {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !touching) {
            notifyDataSetChanged()
        } else {
            pendingRefresh = true
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates FhsCommonQuoteHolder.
        val theHolder = holder as FhsCommonQuoteHolder
        theHolder.bind(items[position])
        // Each bind replaces the row's touch listener; any action other than down or move, such as
        // up or cancel, clears touching, and returning false lets clicks go on.
        theHolder.itemView?.setOnTouchListener { _, event ->
            val action = event.action
            touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_optional_quote_list, parent, false)
        return FhsCommonQuoteHolder(itemView, itemClickListener, themeResource)
    }
}
