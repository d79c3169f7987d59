/*
 * Shows the news feed for one code. The code is read from the arguments in onCreate and passed to
 * the view model in onViewCreated, which runs later, so it is already set. The view model's
 * results LiveData delivers pages as (items, isLoadMore) pairs; the observer replaces or appends
 * adapter data and rebuilds stocks. eventLiveData delivers data positions whose stock grids
 * HTNewsAdapter redraws. Becoming visible, tapping the empty or error state, and reload all call
 * finishLoading(false).
 */
package com.mt.trader.app.module.home.htcard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.support.widget.HomeNewsLoadMoreView
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.ProgressContent

/**
 * Description :
 * 综合头条fragment
 */
class HTNewsFragment: ListVMFragment<StockNews, HTNewsVM>() {
    /**
     * Stays empty when no "code" argument is given.
     */
    private var code: String = ""
    /**
     * Holds distinct stocks from the latest delivered page only, because each update clears it
     * first.
     */
    val stocks: ArrayList<Stock> = ArrayList()
    companion object {

        // containStock is stored under the "can_refresh" key.
        fun newInstance(code: String,containStock:Boolean= false,): HTNewsFragment {
            val f = HTNewsFragment()
            val args = Bundle()
            args.putString("code", code)
            args.putBoolean("can_refresh", containStock)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Both the getString default and the elvis fall back to an empty string.
            code = arguments?.getString("code", "") ?: ""
            arguments?.getBoolean("can_refresh")
        }
    }

    /**
     * Runs each time the fragment becomes visible to the user.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            viewModel?.finishLoading(false)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ht_news
    }

    override fun createAdapter(): BaseQuickAdapter<StockNews, *> {
        return HTNewsAdapter(
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.init(code,"")
        adapter.setLoadMoreView(HomeNewsLoadMoreView(20))
        // Empty and error taps share one action.
        requireView().findViewById<ProgressContent>(R.id.progress_ht_news)?.setProgressItemClickListener(object :
            ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                viewModel?.finishLoading(false)
            }

            override fun onErrorClick() {
                viewModel?.finishLoading(false)
            }
        })
    }

    @SuppressLint("WrongConstant")
    override fun createRecyclerView(): RecyclerView {
        // requireView throws if no view exists yet, so this must run only after the layout is
        // inflated.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        return requireView().findViewById(R.id.recycler_view)
    }

    override fun observeListData() {
        // first holds the news items; second is true for a load-more page.
        viewModel?.results?.observe(this, object : Observer<Pair<List<StockNews?>, Boolean>> {
            override fun onChanged(n1: Pair<List<StockNews?>, Boolean>?) {
                if (n1 != null) {
                    // Cleared before any check, so an empty page also leaves stocks empty.
                    stocks.clear()
                    if (n1 != null) {
                        if (n1.first != null&& (n1.first.size>0)) {
                            setNews(n1.first as ArrayList<StockNews>)
                            for (item in n1.first) {
                                if(item?.attribute!= null && item.attribute.listStocks != null &&
                                    !item.attribute.listStocks.isEmpty()){
                                    for (stock in item.attribute.listStocks){
                                        // Relies on Stock equality: a stock listed under several
                                        // news items is kept once, in order of first appearance.
                                        if(!stocks.contains(stock)){
                                            stocks.add(stock)
                                        }
                                    }
                                }
                            }

                            // A load-more page is appended only when the adapter already holds
                            // items; if the adapter is empty, that page is not added.
                            if (n1.second) {
                                if (adapter.itemCount > 0) {
                                    adapter.addData(n1.first)
                                }
                            } else {
                                // A non-load-more page replaces all current data.
                                adapter.setNewData(n1.first)
                            }
                        }else{
                            // An empty page shows the empty state and leaves the adapter data
                            // unchanged.
                            view?.findViewById<ProgressContent>(R.id.progress_ht_news)?.showEmpty()
                        }
                    }else{
                        view?.findViewById<ProgressContent>(R.id.progress_ht_news)?.showEmpty()
                    }
                }
            }
        })

        // Each value is a data position handed to refreshGrid; positions with no stored grid are
        // ignored there. The cast matches the adapter built in createAdapter.
        viewModel?.eventLiveData?.observe(this, Observer<Set<Int>>() { pair: Set<Int> ->
            pair.forEach {
                val homeNewsAdapter = adapter as HTNewsAdapter
                homeNewsAdapter.refreshGrid(it)
            }
        })

    }

    //接收新闻数据，不做处理
    fun setNews(news: ArrayList<StockNews>) {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Public entry that requests the same reload as a retry tap.
     */
    fun reload(){
        viewModel?.finishLoading(false)
    }
}
