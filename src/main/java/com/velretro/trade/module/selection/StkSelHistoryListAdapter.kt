/*
 * Binds each stock-selection record into a history row: name, code with a .HK suffix, status text
 * with an optional left icon, option type and delivery date. Taps on the modify and check buttons
 * go through the adapter's child-click listener. Only the first row drops its top margin, so
 * spacing appears between rows.
 */
package com.velretro.trade.module.selection

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.util.DateUtils2
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils

class StkSelHistoryListAdapter : BaseQuickAdapter<StockSelectionData, BaseViewHolder>(R.layout.item_stk_sel_history_list) {
    override fun convert(helper: BaseViewHolder, item: StockSelectionData) {
        helper.apply {
            addOnClickListener(R.id.tv_modify)
            addOnClickListener(R.id.tv_check)
            // The modify button is visible only when the record can be modified, and gone
            // otherwise.
            setGone(R.id.tv_modify, item.canModify())
            setText(R.id.tv_name, item.symbolName)
            setText(R.id.tv_code, "${item.symbol}.HK")
            setText(R.id.tv_status, item.showStatus)
            val stateText = getView<TextView>(R.id.tv_status)

            @DrawableRes var state: Int = 0
            // Statuses 10, 20, 30, 40 and 50 get the apply icon and 60 gets the success icon; any
            // other code leaves state at 0.
            when (item.status) {
                10,
                20,
                30,
                40,
                50 -> {
                    state = R.drawable.ic_stk_sel_apply
                }
                60 -> {
                    state = R.drawable.ic_stk_sel_succ
                }
            }
            if (state != 0) {
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // first.
                val img = itemView.resources.getDrawable(state)
                img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)//第0位表示左，1表示上，2表示右，3表示下
                stateText.setCompoundDrawables(img, null, null, null)//只放左边
            } else {
                // Clearing matters because rows are recycled: a row that showed an icon must lose
                // it when bound to a status without one.
                stateText.setCompoundDrawables(null, null, null, null)
            }

            setText(R.id.tv_type, item.stkOption?.text ?: "--")
            setText(R.id.tv_delivery_time, "${DateUtils2.formatMillis(item.dividendDate!!, "yyyy-MM-dd")}")
            // The margin is reset on every bind for the same recycling reason, e.g. a view once at
            // position 0 later gets 15 dp.
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            if (adapterPosition == 0) {
                layoutParams.topMargin = 0
            } else {
                layoutParams.topMargin = DisplayUtils.dip2px(itemView.context, 15f)
            }
            itemView.layoutParams = layoutParams

        }
    }

}
