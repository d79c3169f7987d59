/*
 * Binds fund-info items into a three-column grid of rows. Each row has a title, an optional info
 * icon, and a value that can be masked. The column comes from adapter position modulo 3 and sets
 * alignment and margins: left, centre or right. The colour shown is the item's own, except that
 * zero-looking values and unset colours fall back to common_text_1.
 */
package com.velretro.trade.module.main.fundcard

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.TradeFundInfoItem
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.EncryptTextView

class TradeFundInfoAdapter(var context: Context,recycleView:RecyclerView)
    : BaseQuickAdapter<TradeFundInfoItem, BaseViewHolder>(R.layout.item_fund_info) {
    /**
     * Invoked only for items with hasInfo, and only while infoIconEnabled is true.
     */
    var itemClickListener: ((TradeFundInfoItem) -> Unit)? = null

    var encrypted: Boolean = false
        set(value) {
            field = value
            // Rebinds every row so each value view is masked or recovered to match the new flag.
            notifyDataSetChanged()
        }

    /**
     * When false, convert leaves the title drawable and click listener as they were. A recycled
     * row keeps whatever an earlier bind set on it.
     */
    var infoIconEnabled: Boolean = true

    // left and right margins of the value text for each of the three columns
    private val marginTable: Array<Array<Int>> by lazy {
        // 5dp, converted on first bind. The outer columns keep no margin on their outer edge.
        val ptPadding = DisplayUtils.dip2px(context, 5f)
        arrayOf(
            arrayOf(0, ptPadding),
            arrayOf(ptPadding, ptPadding),
            arrayOf(ptPadding, 0)
        )
    }

    override fun convert(helper: BaseViewHolder, item: TradeFundInfoItem) {
        val res = helper.itemView.resources
        val layout = helper.itemView as LinearLayout
        val title = helper.getView<TextView>(R.id.tv_title)
        val value = helper.getView<EncryptTextView>(R.id.tv_val)
        title.text = item.field.title

        if (infoIconEnabled) {
            if (item.hasInfo) {
                val infoIcon = res.getDrawable(R.drawable.ic_fund_info)
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size.
                infoIcon.setBounds(0, 0, infoIcon.minimumWidth, infoIcon.minimumHeight)
                title.setCompoundDrawables(null, null, infoIcon, null)
                helper.itemView.setOnClickListener {
                    itemClickListener?.invoke(item)
                }
            } else {
                title.setCompoundDrawables(null, null, null, null)
                // Clearing the listener stops a recycled row from firing the click of the item it
                // showed before.
                helper.itemView.setOnClickListener(null)
            }
        }

        val gravity =
            when (helper.adapterPosition % 3) {
                0 -> Gravity.LEFT or Gravity.CENTER_VERTICAL
                1 -> Gravity.CENTER
                2 -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
                else -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }

        // The raw text is passed in first. The encrypted flag below then decides whether it is
        // masked or shown.
        value.setOriginText(item.value)


        val originColor = helper.itemView.resources.getColor(R.color.common_text_1)

        // "0.00", "0.00%" and "0" always use the neutral colour, even when the provider set a
        // colour on the item.
        if(item.value == "0.00" || item.value == "0.00%" || item.value == "0"){
            value.setTextColor(originColor)
        }else{
            // A colour of 0 means no colour was set, so the neutral text colour is used instead.
            if(item.color != 0){
                value.setTextColor(item.color)
            }else{
                value.setTextColor(originColor)
            }
        }

        if (encrypted) {
            value.encryptContent()
        } else {
            value.recover()
        }



        layout.gravity = gravity
        value.gravity = gravity
        val params = value.layoutParams as ViewGroup.MarginLayoutParams
        // For example, position 5 is column 2, which gets a 5dp left margin and no right margin.
        val padding = marginTable[helper.adapterPosition % 3]
        params.leftMargin = padding[0]
        params.rightMargin = padding[1]
        value.layoutParams = params
    }

}
