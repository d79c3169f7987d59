package com.sina.ggt.widget.gridViewPager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.sina.ggt.widget.R

class GridViewPagerAdapterWrapper<T>(adapter: GridViewPagerAdapter<T>) : PagerAdapter() {

    var adapter : GridViewPagerAdapter<T> = adapter;

    val row: Int = adapter.row
    val col: Int = adapter.col
    val dataList: List<T>? = adapter.data
    val pageViewCache: ArrayList<RecyclerView?> = ArrayList()

    val pageSize: Int
        get() = row * col
    val totalCount: Int
        get() = dataList?.size ?: 0

    /**
     * The view leaves the container but stays in pageViewCache, so it is reattached later instead
     * of rebuilt.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(pageViewCache[position])
    }

    override fun getCount(): Int {
        // Ceiling division. For example, 10 items on 2x3 pages (6 per page) gives 2 pages.
        if (dataList == null || dataList.isEmpty() || pageSize == 0) return 0
        val pages = dataList.size / pageSize
        return if (dataList.size % pageSize > 0) {
            pages + 1
        } else {
            pages
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Pads the cache with nulls so that index position exists before it is read.
        val add = count - pageViewCache.size
        if (add > 0) {
            for (index in 0 until add) {
                pageViewCache.add(null)
            }
        }
        if (pageViewCache[position] == null) {
            val recyclerView = LayoutInflater.from(container.context).inflate(R.layout.layout_grid_page, container, false) as RecyclerView
            recyclerView.layoutManager = GridLayoutManager(container.context, col)
            // bindView positions count from 1 across pages: 1 to 10 on the first 2x5 page, 11 on
            // the next.
            val pageNo = pageSize * position + 1
            val adapter = GridViewAdapter<T>(pageNo, pageSize, this.adapter)

            adapter.updateList(pageItems(position))
            recyclerView.adapter = adapter
            pageViewCache[position] = recyclerView
        }
        val targetView = pageViewCache[position]
        // A cached view may still be attached, and adding it twice would throw.
        if (targetView!!.parent == null) {
            container.addView(targetView)
        }
        return pageViewCache[position]!!
    }

    /**
     * The page key is the RecyclerView itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * The items of one page. The last page may hold fewer: with 10 items and pageSize 6, page 1
     * covers 6 until 10, and a page past the end is empty.
     */
    private fun pageItems(position: Int): List<T> {
        val startNo = minOf(pageSize * position, totalCount)
        return dataList!!.subList(startNo, minOf(startNo + pageSize, totalCount))
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Cached pages are reused and not rebuilt, so their inner adapters take their slice of the
        // data again and are refreshed directly.
        for ((position, view) in pageViewCache.withIndex()) {
            (view?.adapter as GridViewAdapter<T>?)?.updateList(pageItems(position))
            view?.adapter?.notifyDataSetChanged()
        }
    }
}
