/*
 * Holds the grid's data and shape, with row times col items per page; subclasses supply the item
 * layout and the binding.
 */
package com.sina.ggt.widget.gridViewPager

import com.chad.library.adapter.base.BaseViewHolder

abstract class GridViewPagerAdapter<T>(val row: Int, val col: Int, val data : List<T>) {
    abstract fun getItemResId(): Int

    abstract fun bindView(position: Int, item : T, holder: BaseViewHolder)
}
