/*
 * Shows a list of stocks in a RecyclerView with FhsCommonQuoteHolder rows, holding back redraws
 * while the user scrolls or touches the list. setData stores the new list at once but notifies
 * only when the scroll state is idle and no finger is down; otherwise it sets pendingUpdate. The
 * scroll listener added in init and the touch listener set on each row both flush that pending
 * redraw once both conditions hold again.
 */
package com.mt.trader.app.module.quote.quote.choicelist

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.quote.viewholder.FhsCommonQuoteHolder
import com.sina.ggt.skin.IThemeResource
import com.sina.ggt.widget.ViewHolder

class ChoiceListAdapter(recycleView: RecyclerView, private val themeResource: IThemeResource) :
    RecyclerView.Adapter<ViewHolder>() {
    private var data: List<Stock> = emptyList()
    /**
     * Last scroll state reported by the listener. Because 0 is SCROLL_STATE_IDLE, a new adapter
     * starts out idle.
     */
    private var scrollState = 0
    private var touching = false
    private var onStockClickListener: ((Stock) -> Unit)? = null

    // set when new data arrived while the list was scrolling or touched
    private var pendingUpdate = false

    fun getData(): List<Stock> {
        return data
    }

    init {
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && pendingUpdate && !touching) {
                    notifyDataSetChanged()
                    pendingUpdate = false
                }
            }
        })
    }

    fun clearData() {
        data = emptyList()
        // Notifies at once, even in the middle of a scroll, and leaves pendingUpdate unchanged.
        notifyDataSetChanged()
    }

    fun setData(list: List<Stock>) {
        data = list
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !touching) {
            notifyDataSetChanged()
        } else {
            pendingUpdate = true
        }
    }

    fun setOnStockClickListener(listener: ((Stock) -> Unit)?) {
        onStockClickListener = listener
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns FhsCommonQuoteHolder.
        val holder = viewHolder as FhsCommonQuoteHolder
        val stock: Stock = data[position]
        holder.bind(stock)
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val action = event.action
                // A DOWN or MOVE sets touching. Any other action, such as UP or CANCEL, clears it
                // and may flush a deferred redraw.
                touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                if (!touching && pendingUpdate && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyDataSetChanged()
                    pendingUpdate = false
                }
                // Returning false leaves the event unconsumed, so the row's own click handling
                // still runs.
                return false
            }

        })
        holder.setBottomCutLineVisible(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_quote_list, parent, false)
        // The click listener is passed in when the holder is created, so rows built before a later
        // setOnStockClickListener call keep the earlier listener.
        return FhsCommonQuoteHolder(view, onStockClickListener, themeResource)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
