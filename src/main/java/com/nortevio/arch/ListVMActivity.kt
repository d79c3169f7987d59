/*
 * An activity base that ties a RecyclerView and BaseQuickAdapter to a ListViewModel. It does the
 * setup in onCreate: it creates the view and adapter, sets up load-more, and then observes
 * results, refreshState and status with the activity as owner. createRecyclerView runs before
 * createAdapter, and both run before any observer is registered.
 */
package com.nortevio.arch

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 适用于Activity里的RecyclerView的Adapter绑定的数据是可变的场景
 */
abstract class ListVMActivity<D, T : ListViewModel<D>> : BaseVMActivity<T>() {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: BaseQuickAdapter<D, *>

    abstract fun createRecyclerView(): RecyclerView

    abstract fun createAdapter(): BaseQuickAdapter<D, *>

    open fun onStatusChanged(status: Int) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = createRecyclerView()
        adapter = createAdapter()
        if (isLoadMoreEnabled()) {
            //初始化加载更多监听
            adapter.setOnLoadMoreListener({
                // Each load-more request from the adapter calls finishLoading(true) on the view
                // model, or does nothing when there is none.
                viewModel?.finishLoading(true)
            }, this.recyclerView)
        } else {
            adapter.setEnableLoadMore(false)
        }

        // 绑定recyclerView的数据
        Observer<Pair<List<D>, Boolean>?> { result ->
            if (result != null) {
                // A true second flag means append. It is applied only when the adapter already has
                // items, so an append that arrives while the list is empty is dropped. For
                // example, with 0 items, Pair(list of 10, true) changes nothing, while Pair(list
                // of 10, false) sets those 10 items.
                if (result.second) {
                    if (adapter.itemCount > 0) {
                        adapter.addData(result.first)
                    }
                } else {
                    adapter.setNewData(result.first)
                }
            }
        }.apply {
            try {
                viewModel?.results?.observe(
                    this@ListVMActivity, SafeObserverWrapper.wrap(this)
                )
            }catch (e:Throwable){
                e.printStackTrace()
            }

        }

        //初始化结束加载更多状态的监听
        Observer<Boolean?> { b ->
            if (b != null) {
                // False tells the adapter no more pages exist, which stops load-more; true
                // finishes the current load so that another can start.
                if (!b) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }
        }.apply {
            try {

                viewModel?.refreshState?.observe(
                    this@ListVMActivity, SafeObserverWrapper.wrap(this)
                )
            }catch (e:Throwable){
                e.printStackTrace()
            }

        }

        //初始化status状态的监听
        Observer<Int?> { status ->
            if (status == 1 || status == 4 || status == 2 || status == 5 || status == 3) {
                // 这些状态暂无额外处理
            }
            // Null statuses are skipped. Each other value goes to onStatusChanged, which does
            // nothing by default.
            if (status != null) {
                onStatusChanged(status)
            }
        }.apply {
            try {
                viewModel?.status?.observe(
                    this@ListVMActivity, SafeObserverWrapper.wrap(this)
                )
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * 是否启用loadMore, 默认启用
     */
    open fun isLoadMoreEnabled() = true

}
