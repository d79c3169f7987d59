/*
 * Adapts DiffUtil's position-based callback to item-based comparison. It holds the old and new
 * lists, answers sizes from them, and passes each position pair's items to the two abstract checks
 * that subclasses supply.
 */
package com.sina.ggt.widget.adapter

import androidx.recyclerview.widget.DiffUtil

abstract class Callback<T>(var oldList: List<T>, var newList: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])

    /**
     * Keeps DiffUtil's default, which returns null, so changed rows are rebound without a
     * partial-update payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? = super.getChangePayload(oldItemPosition, newItemPosition)

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean
}
