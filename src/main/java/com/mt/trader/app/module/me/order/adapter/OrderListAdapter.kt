/*
 * Feeds a RecyclerView with OrderData rows plus one trailing footer row, shown only when there is
 * at least one order. setOrders replaces the backing list and addOrders appends to it; both redraw
 * the whole list through notifyDataSetChanged. getItemViewType picks the footer type for the extra
 * last position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * order rows, reading each one through the bounds-checked getItem.
 */
package com.mt.trader.app.module.me.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.OrderData
import java.util.ArrayList

class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val orders: ArrayList<OrderData> = ArrayList()
    private var stockClickListener: ((market: String) -> Unit)? = null
    private val normalViewType = 0
    /**
     * Kept distinct from normalViewType, so onCreateViewHolder sends every type other than 0 to
     * the footer layout.
     */
    private val footerViewType = -1

    /**
     * Clears first, then reuses addOrders, so a replace and an append both end in one full redraw.
     */
    fun setOrders(news: List<OrderData>) {
        orders.clear()
        addOrders(news)
    }

    fun addOrders(news: List<OrderData>) {
        orders.addAll(news)
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setStockClickListener(stockClickListener: (market: String) -> Unit) {
        this.stockClickListener = stockClickListener
    }

    /**
     * Three orders give four items, with position 3 as the footer; an empty list gives zero items,
     * so no footer is shown on its own.
     */
    override fun getItemCount(): Int {
        return if (orders.size > 0) {
            orders.size + 1
        } else {
            orders.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            orders.size > 0 && position == orders.size -> footerViewType
            else -> normalViewType
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is RealTimeNormalViewHolder -> {
                with(viewHolder) {
                    // A position outside the order list yields null, and the row is then left as
                    // it was.
                    val order = getItem(position) ?: return
                    titleView!!.text = order.description
                    orderNumView!!.text = "订单编号：${order.order_no}"
                    orderTimeView!!.text = "订单时间：${DateUtil.formatSmartDateTime(order.c_time)}"
                    priceView!!.text = order.price
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            normalViewType -> {
                val normalView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_order_list, parent, false)
                RealTimeNormalViewHolder(normalView)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.home_common_footer, parent, false)
                FootViewHolder(view)
            }
        }
    }

    /**
     * With an empty list the range is 0..-1, which contains nothing, so every position maps to
     * null.
     */
    private fun getItem(position: Int): OrderData? {
        return when (position) {
            in 0..(orders.size - 1) -> orders[position]
            else -> null
        }
    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val seeMoreTextView = itemView.findViewById<View>(R.id.tv_see_more) as TextView
        }
    }

    class RealTimeNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Title and price ids come from com.mt.trade.ib.R and the other two from the app's R;
         * binding dereferences all four with !!, so item_order_list must contain each id or
         * binding throws.
         */
        val titleView: TextView? = itemView.findViewById<TextView>(com.mt.trade.ib.R.id.tv_title)
        val orderNumView: TextView? = itemView.findViewById<TextView>(R.id.tv_order_num)
        val orderTimeView: TextView? = itemView.findViewById<TextView>(R.id.tv_order_time)
        val priceView: TextView? = itemView.findViewById<TextView>(com.mt.trade.ib.R.id.tv_price)
    }
}
