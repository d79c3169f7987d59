/*
 * Tracks which rows are expanded and rebinds the rows affected when that changes. When
 * isMultiExpand is false this is one position in expandedPos, with -1 for none; when it is true it
 * is a list in expandedPoss. Positions are data indices: every notify adds headerLayoutCount to
 * get an adapter position, and isExpand subtracts it from a holder's adapter position. Subclasses
 * supply the defaults that setNewData and resetAll restore.
 */
package com.sina.ggt.widget.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class ExpandableAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    var expandedPos = -1
    var expandedPoss: MutableList<Int> = mutableListOf()

    open fun getDefExpandPos(): Int = -1

    open fun getDefExpandPoss(): List<Int> = listOf()

    open fun isMultiExpand(): Boolean = false

    fun isExpand(helper: BaseViewHolder) = (helper.adapterPosition - headerLayoutCount).let { if (isMultiExpand()) expandedPoss.contains(it) else expandedPos == it }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // With no item animator, notifyItemChanged rebinds rows without a change animation.
        recyclerView.itemAnimator = null
    }

    fun resetAll() {
        if (isMultiExpand()) {
            expandedPoss.clear()
            expandedPoss.addAll(getDefExpandPoss())
            // Multi mode refreshes every row because any number of positions may have changed.
            notifyDataSetChanged()
        } else {
            if (expandedPos != -1) {
                notifyItemChanged(expandedPos + headerLayoutCount)
            }
            expandedPos = getDefExpandPos()
            if (expandedPos != -1) {
                notifyItemChanged(expandedPos + headerLayoutCount)
            }
        }
    }

    override fun setNewData(list: MutableList<T>?) {
        if (isMultiExpand()) {
            expandedPoss.clear()
            expandedPoss.addAll(getDefExpandPoss())
        } else {
            expandedPos = getDefExpandPos()
        }
        super.setNewData(list)
    }

    /**
     * Skips the expansion reset, so current expanded positions carry over to the new list.
     */
    fun superSetNewData(list: List<T>?) = super.setNewData(list)

    fun toggleItem(position: Int) {
        if (isMultiExpand()) {
            if (expandedPoss.contains(position)) expandedPoss.remove(position)
            else expandedPoss.add(position)
            notifyItemChanged(position + headerLayoutCount)
        } else {
            val prePos = expandedPos
            // Example: with expandedPos 2, toggling 5 expands 5 and rebinds rows 2 and 5. Toggling
            // 5 again sets -1 and rebinds only 5.
            if (position == prePos) {
                expandedPos = -1
                notifyItemChanged(position + headerLayoutCount)
            } else {
                expandedPos = position
                if (prePos != -1) {
                    notifyItemChanged(prePos + headerLayoutCount)
                }
                notifyItemChanged(expandedPos + headerLayoutCount)
            }
        }
    }

}
