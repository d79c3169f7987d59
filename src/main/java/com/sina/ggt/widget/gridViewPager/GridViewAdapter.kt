/*
 * Shows one page's slice of items in a RecyclerView and hands item layout and binding to a
 * GridViewPagerAdapter. Bind positions are offset by pageNo, so each item gets its position across
 * all pages.
 */
package com.sina.ggt.widget.gridViewPager

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder

class GridViewAdapter<T>(val pageNo: Int, val pageSize: Int, val adapter : GridViewPagerAdapter<T>): RecyclerView.Adapter<BaseViewHolder>() {
    var dataList: ArrayList<T>? = null

    override fun getItemCount(): Int = dataList?.size ?: 0

    /**
     * Replaces the contents with data's elements but does not notify, so the caller must refresh.
     */
    fun updateList(data: List<T>) {
        if (dataList == null){
            dataList = ArrayList()
        }else
            dataList?.clear()
        dataList?.addAll(data)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With pageNo 11, the row at position 0 is bound as position 11.
        adapter.bindView(pageNo + position, dataList!!.get(position), holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(adapter.getItemResId(), parent, false)
        return BaseViewHolder(itemView)
    }
}
