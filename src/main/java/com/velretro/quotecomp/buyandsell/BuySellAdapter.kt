/*
 * Binds one side of the depth quote, buy or sell as chosen by isBuy, into a fixed number of
 * RecyclerView rows. The row count comes from setItemCount and not from the list, so positions
 * with no level show as blank numbered rows. updateItems replaces the list. It redraws everything
 * when the size changes and runs a DiffUtil pass when the size is the same. onBindViewHolder reads
 * items, stock and buySellReference at bind time, so stock must be assigned before any nonzero
 * price is bound or diffed.
 */
package com.velretro.quotecomp.buyandsell

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Mmp
import com.lorneza.data.Stock
import com.velretro.quotecomp.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

/**
 * isBuy picks the colour set for the row backgrounds and the rank tag, and is passed back to
 * clickListener.
 */
class BuySellAdapter(val isBuy: Boolean) : RecyclerView.Adapter<BuySellAdapter.BuySellViewHolder>() {

    /**
     * Levels in display order; the list can hold more or fewer entries than the rows shown.
     */
    private val items = mutableListOf<Mmp.Data>()

    /**
     * Fires only for rows with a nonzero price, and receives this adapter's isBuy and the bound
     * level.
     */
    var clickListener: ((isBuy: Boolean, item: Mmp.Data) -> Unit)? = null

    private var itemCount = 5

    var stock: Stock? = null

    /**
     * The price each row's price is compared with for its colour.
     */
    var buySellReference: Double = 0.0

    /**
     * Decimal digits of the stock's prices, set with the stock.
     */
    var referencePrice: Int = 0

    /**
     * Only stores the count and notifies nothing, so the new row count shows only after the caller
     * refreshes the list.
     */
    fun setItemCount(count: Int) {
        itemCount = count
    }

    override fun getItemCount() = itemCount

    /**
     * Returns null for positions past the list, which happens whenever itemCount exceeds
     * items.size.
     */
    private fun getItem(position: Int) = if (position >= 0 && position < items.size) {
        items[position]
    } else null

    /**
     * Rank is 1-based: position 0 shows "1", position 4 shows "5".
     */
    fun formatRank(position: Int): String {
        return "${position + 1}"
    }

    override fun onBindViewHolder(holder: BuySellViewHolder, position: Int) {
        val item = getItem(position)
        // update background
        if (isBuy) {
            // Row 0 gets the btmd18 background and every later row gets btmd10.
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.color.common_zhang_btmd18)
            } else {
                holder.itemView.setBackgroundResource(R.color.common_zhang_btmd10)
            }
        } else {
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.color.common_die_btmd18)
            } else {
                holder.itemView.setBackgroundResource(R.color.common_die_btmd10)
            }
        }

        holder.tagView?.setBackgroundResource(if (isBuy) R.drawable.bg_common_stock_updown_zhang_small else R.drawable.bg_common_stock_updown_die_small)
        holder.tagView?.text = formatRank(position)

        // Recycled views may still carry text and a listener from an earlier level, so both are
        // cleared before returning.
        if (item == null) {
            holder.priceView?.text = ""
            holder.volumeView?.text = ""
            holder.itemView.setOnClickListener(null)
            return
        }

        // update price
        if (item.price == 0.0) {
            // price field
            holder.priceView?.text = "--"
            // A zero price is treated as an empty level: both fields show "--" and the row is not
            // clickable.
            holder.volumeView?.text = "--"
            holder.itemView.setOnClickListener(null)
        } else {
            // stock must be set before any nonzero price is bound, or !! throws. The colour
            // compares the price with buySellReference.
            holder.priceView?.text = QuoteFormatter.formatStockValue(stock!!, item.price)
            holder.priceView?.setTextColor(
                holder.itemView.resources.getColor(
                    QuoteDisplayHelper.getRelativeChangeColorRes(
                        holder.itemView.context,
                        item.price.toFloat(),
                        buySellReference.toFloat()
                    )
                )
            )
            // volume field
            holder.volumeView?.text = FdStockUtils.formatVolume(item.volume)

            // The lambda captures this item, so the click reports the level as it was when bound
            // until the row is bound again.
            holder.itemView.setOnClickListener {
                clickListener?.invoke(isBuy, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuySellViewHolder {
        return BuySellViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_buy_sell, parent, false))
    }

    /**
     * A null list is ignored. A size change swaps the list and redraws every row. An equal size
     * runs DiffUtil over at most the first itemCount entries of each list, so only the rows on
     * screen are compared. For example, with itemCount 5 and old and new lists of 10 entries, only
     * positions 0 to 4 are diffed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<Mmp.Data>?) {
        if (newItems != null) {
            if (newItems.size != items.size) {
                items.clear()
                items.addAll(newItems)
                notifyDataSetChanged()
            } else {
                val safeOldItems = if (items.size >= itemCount) items.subList(0, itemCount) else items
                val safeNewItems = if (newItems.size >= itemCount) newItems.subList(0, itemCount) else newItems
                val diff = DiffUtil.calculateDiff(object : androidx.recyclerview.widget.DiffUtil.Callback() {

                    // Always true, so positions pair one-to-one and the diff reports changed rows,
                    // never moves.
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return true
                    }

                    override fun getOldListSize() = safeOldItems.size

                    override fun getNewListSize() = safeNewItems.size

                    // Compares formatted strings, so a price or volume change that formats the
                    // same triggers no rebind; stock!! needs stock set here as well.
                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        val oldItem = safeOldItems[oldItemPosition]
                        val newItem = safeNewItems[newItemPosition]
                        return QuoteFormatter.formatStockValue(stock!!, oldItem.price) == QuoteFormatter.formatStockValue(stock!!, newItem.price) &&
                                FdStockUtils.formatVolume(oldItem.volume) == FdStockUtils.formatVolume(newItem.volume)
                    }
                })
                // Clearing comes after calculateDiff because safeOldItems can be a subList view of
                // items and would otherwise be emptied.
                items.clear()
                items.addAll(newItems)
                diff.dispatchUpdatesTo(this)
            }
        }
    }

    fun onIndexChanged(index: Int) {
    }

    /**
     * Each view is looked up once per holder; all are nullable and every use goes through ?.
     */
    class BuySellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagView: TextView? = itemView.findViewById(R.id.tv_tag)
        val priceView: TextView? = itemView.findViewById(R.id.tv_price)
        val volumeView: TextView? = itemView.findViewById(R.id.tv_volume)
    }
}
