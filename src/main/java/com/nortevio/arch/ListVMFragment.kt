/*
 * A fragment base that, in onViewCreated, creates the adapter with its load-more view, then the
 * RecyclerView, and then sets up load-more paging. After that it observes the view model's
 * results, refreshState and status against the view lifecycle. New results replace the list or are
 * appended to it, and then onDataLoaded is called.
 */
package com.nortevio.arch

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sina.ggt.widget.NBLoadMoreViewSize

abstract class ListVMFragment<D, T : ListViewModel<D>> : BaseVMFragment<T>() {

    lateinit var adapter: BaseQuickAdapter<D, *>
    lateinit var recyclerView: RecyclerView
    /**
     * Read only in onViewCreated, so setLoadMoreSize has to be called before the view is created
     * to take effect.
     */
    private var loadMoreSize: Int? = 10

    open fun onStatusChanged(status: Int) = Unit

    open fun onDataLoaded(){

    }

    open fun observeListData() {
        val observer = Observer<Pair<List<D>, Boolean>?> { result ->
            result?.let {
                // An append is applied only when items already exist, so a first page flagged as
                // an append is not shown. onDataLoaded still runs for it.
                if (result.second) {
                    if (adapter.itemCount > 0) {
                        adapter.addData(it.first)
                    }
                } else {
                    adapter.setNewData(it.first)
                }
                onDataLoaded()
            }
        }
        try {
            // With no view model the !! throws, which the catch prints, and no list data is
            // observed.
            getViewModel()?.results!!.observe(
                viewLifecycleOwner, SafeObserverWrapper.wrap(observer)
            )
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    abstract fun createRecyclerView(): RecyclerView

    abstract fun createAdapter(): BaseQuickAdapter<D, *>

    /**
     * 是否启用loadMore, 默认启用
     */
    open fun isLoadMoreEnabled() = true


    /**
     * 加载结束
     */
    open fun onLoadMoreEnd() {
        adapter.loadMoreEnd()
    }

    fun setLoadMoreSize(loadMoreSize: Int) {
        this.loadMoreSize = loadMoreSize
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = createAdapter()
        adapter.setLoadMoreView(NBLoadMoreViewSize(20, null, loadMoreSize!!))
        recyclerView = createRecyclerView()
        if (isLoadMoreEnabled()) {
            //初始化加载更多监听
            adapter.setOnLoadMoreListener({
                // The adapter's load-more request goes to finishLoading(true), and is ignored when
                // there is no view model.
                getViewModel()?.finishLoading(true)
            }, recyclerView)
        } else {
            adapter.setEnableLoadMore(false)
        }
        observeListData()

        //初始化结束加载更多状态的监听
        Observer<Boolean?> { b ->
            if (isLoadMoreEnabled() && b != null) {
                if (!b) {
                    onLoadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }
        }.apply {
            // Observed directly, without the wrapper or catch used for the list data, so a missing
            // view model here throws out of onViewCreated.
            getViewModel()?.refreshState!!.observe(
                viewLifecycleOwner, this
            )
        }

        //初始化status状态的监听
        Observer<Int?> { status ->
            if (status == 1 || status == 4 || status == 2 || status == 5 || status == 3) {
                // 这些状态暂无额外处理
            }
            // Non-null statuses are passed to onStatusChanged, which does nothing by default.
            if (status != null) {
                onStatusChanged(status)
            }
        }.apply {
            getViewModel()?.status!!.observe(viewLifecycleOwner, this)
        }
    }
}
