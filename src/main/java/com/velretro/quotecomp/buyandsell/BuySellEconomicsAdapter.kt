/*
 * Lays out broker queue rows for one side, with colours chosen by isUp. Each Broker.Data row is
 * either a broker entry, a placeholder or a title row recognised from its id text. As in
 * BuySellAdapter, the row count is set by setItemCount, and rows past the list show "--".
 * onCreateViewHolder records screenWidth, which onBindViewHolder divides into eight columns in
 * compactMode or two otherwise. updateItems swaps the list with a full refresh or with a DiffUtil
 * pass keyed on rowID and rowName, while changes to smallText and compactMode only show at the
 * next bind.
 */
package com.velretro.quotecomp.buyandsell

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorneza.data.Broker
import com.velretro.quotecomp.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.adapter.Callback
import org.jetbrains.anko.setTextColorResource

/**
 * isUp chooses between the zhang and die colour resources, which are copied into colorIds on the
 * first bind.
 */
class BuySellEconomicsAdapter(private val isUp: Boolean = true) : RecyclerView.Adapter<BuySellEconomicsAdapter.BuySellEconomicsViewHolder>() {

    private val items = mutableListOf<Broker.Data>()

    private var itemCount = 5
    /**
     * Index 0 holds the strong colour and index 1 the btmd10 background; a 0 in slot 0 means they
     * are not filled yet.
     */
    private val colorIds = intArrayOf(0, 0)
    /**
     * Set in onCreateViewHolder, so it holds a value before any bind; it is 0 until then.
     */
    private var screenWidth = 0

    fun setItemCount(count: Int) {
        itemCount = count
    }

    /**
     * Switches the id text between 8 sp and 13 sp on the next bind; setting it notifies nothing.
     */
    var smallText: Boolean = false

    /**
     * Chooses the eight-column compact layout over the two-column one, and is read on every bind.
     */
    var compactMode: Boolean = false

    override fun getItemCount() = itemCount

    private fun getItem(position: Int) = if (position >= 0 && position < items.size) {
        items[position]
    } else null

    override fun onBindViewHolder(holder: BuySellEconomicsViewHolder, position: Int) {
        if (smallText) {
            holder.idView?.textSize = 8f
        } else {
            holder.idView?.textSize = 13f
        }
        // Set to 1 for broker and placeholder rows and left at 0 for title rows, which then keep
        // the common background in compact mode.
        var isLongPatchId = 0
        if (colorIds[0] == 0) {
            // init color ids only for the first time
            if (isUp) {
                colorIds[0] = R.color.common_zhang
                colorIds[1] = R.color.common_zhang_btmd10
            } else {
                colorIds[0] = R.color.common_die
                colorIds[1] = R.color.common_die_btmd10
            }
        }
        // Every bind resets the background first, because title rows and compact bands overwrite
        // it on recycled views.
        holder.itemView.setBackgroundResource(colorIds[1])
        val item = getItem(position)
        if (item != null) {
            // When the id ends with "s", every "s" is removed, so "1234s" shows as "1234".
            holder.idView?.text = if (item.rowID != null && item.rowID.endsWith("s")) {
                item.rowID.replace("s", "")
            } else {
                item.rowID
            }
            // A nonblank name marks a broker row: the trimmed name shows, and the id uses the
            // value colour and the Barlow face.
            if (item.rowName.trim().isNotEmpty()) {
                holder.nameView?.text = item.rowName.trim()
                holder.idView?.setTextColorResource(R.color.buy_sell_val_color)
                holder.idView?.typeface = AutoFontTextView.createTypeface(
                    holder.idView!!.context,
                    AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: ""
                )
                isLongPatchId = 1
            } else {//没有经纪商名称的情况
                // With no name, an id containing 买 or 卖 and ending in 家) is treated as a title
                // row: it gets the title colour, the SourceHanSans face and the common background,
                // and isLongPatchId stays 0.
                if (item.rowID.trim().contains("买") && item.rowID.trim().endsWith("家)")) {
                    holder.nameView?.text = item.rowName.trim()
                    holder.idView?.setTextColorResource(R.color.buy_sell_title_color)
                    holder.idView?.typeface = AutoFontTextView.createTypeface(
                        holder.idView!!.context,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: ""
                    )
                    holder.itemView.setBackgroundResource(R.color.common_background)
                } else if (item.rowID.trim().contains("卖") && item.rowID.trim().endsWith("家)")) {
                    holder.idView?.setTextColorResource(R.color.buy_sell_title_color)
                    holder.nameView?.text = item.rowName.trim()
                    holder.idView?.typeface = AutoFontTextView.createTypeface(
                        holder.idView!!.context,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: ""
                    )
                    holder.itemView.setBackgroundResource(R.color.common_background)
                } else {
                    // Any other nameless row is a placeholder: the name shows "--" and the id is
                    // styled like a broker row.
                    holder.idView?.setTextColorResource(R.color.buy_sell_val_color)
                    holder.nameView?.text = "--"
                    holder.idView?.typeface = AutoFontTextView.createTypeface(
                        holder.idView!!.context,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: ""
                    )
                    isLongPatchId = 1
                }
            }
            //按屏幕宽度设置itemView的宽度
            if (compactMode) {
                val params1 = holder.itemView.layoutParams as RecyclerView.LayoutParams
                // Example: screenWidth 1080 px, with 10 dp = 30 px at density 3, gives (1080 - 30)
                // / 8 = 131 px; integer division drops the remainder.
                params1.width =
                    (screenWidth - DisplayUtils.dip2px(holder.itemView.context, 10f)) / 8
                holder.itemView.layoutParams = params1

                //折叠模式下 要把name 隐藏掉
                holder.nameView?.visibility = View.GONE
                holder.idView?.gravity = Gravity.CENTER
                // The cast throws unless idView exists and its params are RelativeLayout params.
                val params2 = holder.idView?.layoutParams as RelativeLayout.LayoutParams
                params2.setMargins(0, 0, 0, 0)
                holder.idView?.layoutParams = params2
                //折叠模式下，非买卖标题行按位置分段设置背景色
                if (isLongPatchId != 0) {
                    // Broker and placeholder rows alternate colours in bands of ten. Rows 0-9 and
                    // 20-29 get colorIds[0], and rows 10-19 and 30-39 get colorIds[1]. From row 40
                    // on, the colorIds[1] background set at the start stays.
                    if (position in 0..9) {
                        holder.itemView.setBackgroundResource(colorIds[0])
                    } else if (position in 10..19) {
                        holder.itemView.setBackgroundResource(colorIds[1])
                    } else if (position in 20..29) {
                        holder.itemView.setBackgroundResource(colorIds[0])
                    } else if (position in 30..39) {
                        holder.itemView.setBackgroundResource(colorIds[1])
                    }
                }
            } else {
                val params1 = holder.itemView.layoutParams as RecyclerView.LayoutParams
                // Half the width per row, truncated: 1080 gives 540.05, so 540, and 1081 gives
                // 540.55, also 540.
                params1.width = ((screenWidth + 0.1f) / 2).toInt()
                holder.itemView.layoutParams = params1

                //非折叠模式下 要把name 显示出来
                holder.nameView?.visibility = View.VISIBLE
                holder.idView?.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                val params2 = holder.idView?.layoutParams as RelativeLayout.LayoutParams
                // Restores the 12 dp left inset, converted to pixels, that compact mode sets to
                // zero.
                params2.setMargins(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        holder.itemView.context.resources.displayMetrics
                    ).toInt(),
                    0,
                    0,
                    0
                )
                holder.idView?.layoutParams = params2
            }
        } else {
            // Rows past the list show "--" in both fields.
            holder.idView?.text = "--"
            holder.nameView?.text = "--"
        }
    }

    /**
     * Follows the same flow as BuySellAdapter.updateItems: a null list is ignored, a size change
     * redraws everything, and an equal size diffs at most itemCount rows of each list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<Broker.Data>?) {
        if (newItems != null) {
            if (newItems.size != items.size) {
                items.clear()
                items.addAll(newItems)
                notifyDataSetChanged()
            } else {
                val safeOldItems = if (items.size >= itemCount) items.subList(0, itemCount) else items
                val safeNewItems = if (newItems.size >= itemCount) newItems.subList(0, itemCount) else newItems
                val diff = DiffUtil.calculateDiff(object : Callback<Broker.Data>(items, newItems) {
                    // Always true, so rows pair by position and are never reported as moved.
                    override fun areItemsTheSame(oldItem: Broker.Data, newItem: Broker.Data): Boolean {
                        return true
                    }

                    override fun getOldListSize() = safeOldItems.size

                    override fun getNewListSize() = safeNewItems.size

                    // Rows count as unchanged when rowID and rowName match, the two fields the
                    // bind reads.
                    override fun areContentsTheSame(oldItem: Broker.Data, newItem: Broker.Data): Boolean {
                        return oldItem.rowID == newItem.rowID && oldItem.rowName == newItem.rowName
                    }
                })
                // The list is replaced only after calculateDiff has finished reading the old rows.
                items.clear()
                items.addAll(newItems)
                diff.dispatchUpdatesTo(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuySellEconomicsViewHolder {
        // Captured here so that every bind, which runs only after a holder exists, has a width to
        // divide.
        screenWidth = DisplayUtils.getScreenSize(parent.context)[0]
        return BuySellEconomicsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_buy_sell_economics, parent, false))
    }

    class BuySellEconomicsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val idView: TextView? = itemView.findViewById(R.id.tv_id)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
    }
}
