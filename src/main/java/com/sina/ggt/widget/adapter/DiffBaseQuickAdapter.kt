/*
 * Replaces a quick adapter's list by computing a DiffUtil diff between the current and incoming
 * data, then dispatching the resulting updates instead of refreshing everything. setNewData fills
 * two scratch lists, diffs them with the subclass's callback, swaps mData and then dispatches.
 * When a header is present, one header item is put first in both lists so diff positions match
 * adapter positions.
 */
package com.sina.ggt.widget.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class DiffBaseQuickAdapter<T, K : BaseViewHolder>(layoutResId: Int, data: MutableList<T>) : BaseQuickAdapter<T, K>(layoutResId, data) {

    constructor(layoutResId: Int) : this(layoutResId, ArrayList())

    private var requestLoadMoreListener: RequestLoadMoreListener? = null

    /**
     * Created only on first use, which happens only when a header exists; the !! throws if
     * createHeaderItem still returns null then.
     */
    private val headeData by lazy { createHeaderItem()!! }

    private val oldData = mutableListOf<T>()
    private val newData = mutableListOf<T>()

    override fun setNewData(data: MutableList<T>?) {
        if (requestLoadMoreListener != null) {
            loadMoreComplete()
            setEnableLoadMore(true)
        }
        setNotDoAnimationCount(-1)

        oldData.clear()
        newData.clear()

        if (headerLayoutCount > 0) {
            oldData.add(headeData)
            newData.add(headeData)
        }
        if (data != null) {
            newData.addAll(data)
        }
        oldData.addAll(mData)

        val diffResult = DiffUtil.calculateDiff(getDiffCallback(oldData, newData))
        // mData is swapped before dispatching because the notify calls make the adapter read the
        // new data at the new positions.
        mData = data ?: ArrayList()
        diffResult.dispatchUpdatesTo(this)
    }

    override fun setOnLoadMoreListener(requestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener?, view: RecyclerView?) {
        super.setOnLoadMoreListener(requestLoadMoreListener, view)
        // Kept so setNewData knows to end and re-enable load-more for the fresh list.
        this.requestLoadMoreListener = requestLoadMoreListener
    }

    override fun onBindViewHolder(holder: K, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    abstract fun getDiffCallback(waitShowItems: List<T>, moduleList: List<T>?): Callback<T>

    open fun createHeaderItem(): T? = null

}
