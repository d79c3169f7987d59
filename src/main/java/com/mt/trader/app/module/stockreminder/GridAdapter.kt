/*
 * Binds a list of label and value pairs into two text views per row, and serves as the inner
 * two-column grid of each reminder card in StockReminderListAdapter. The list is used as given, so
 * later changes to it show only after a notify call.
 */
package com.mt.trader.app.module.stockreminder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R

class GridAdapter(private val items: ArrayList<StockReminder>) : RecyclerView.Adapter<BaseViewHolder>() {
    override fun getItemCount(): Int {
        return items.size

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        holder.getView<TextView>(R.id.stock_bottom_reminder_type_text).text = item.type
        holder.getView<TextView>(R.id.stock_bottom_reminder_type).text = item.info
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_stock_reminder_bottom, parent, false)
        return BaseViewHolder(v)
    }


    /**
     * One grid cell: type fills the label view and info fills the value view.
     */
    data class StockReminder(val type: String, val info: String)
}
