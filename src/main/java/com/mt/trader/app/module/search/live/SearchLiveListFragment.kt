/*
 * Lists stocks the user can tick, switching between the user's favourites and a paged keyword
 * search. On view creation it loads the favourites through the view model, converts them to rows
 * and keeps that list so showOptionalList can restore it. showSearchResults instead hands the
 * keyword to the view model, which loads page 0 into the same adapter. getSelectedStocks collects
 * the ticked rows from whichever list the adapter currently holds.
 */
package com.mt.trader.app.module.search.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.search.StockBean
import kotlinx.android.synthetic.main.fragment_search_live_list.*

class SearchLiveListFragment : ListVMFragment<StockBean, SearchLiveListViewModel>() {
    // Set by the host before showSearchResults is called. Changing it alone reloads nothing.
    var keyword = ""
    // Holds the converted favourites. It stays empty when there are none, so showOptionalList then
    // shows an empty list.
    private var stockList = ArrayList<StockBean>()


    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_live_list
    }

    override fun createAdapter(): BaseQuickAdapter<StockBean, *> {
        return SearchLiveListAdapter()
    }

    override fun createRecyclerView(): RecyclerView {
        // The RecyclerView comes from the inflated layout and is configured here rather than
        // created, so it must already exist when this runs.
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        return rv

    }

    // Null fields on the source stock become empty strings. isSelected keeps StockBean's own
    // default.
    fun convertStocks(stocks: ArrayList<Stock>): ArrayList<StockBean> {
        val stockBeanList = ArrayList<StockBean>()
        stockBeanList.clear()
        stocks.forEach {
            val stockBean = StockBean()
            stockBean.exchange = it.exchange ?: ""
            stockBean.market = it.market ?: ""
            stockBean.name = it.name ?: ""
            stockBean.symbol = it.symbol ?: ""
            stockBeanList.add(stockBean)

        }

        return stockBeanList
    }


    fun getSelectedStocks(): ArrayList<StockBean> {
        val selectedList = ArrayList<StockBean>()
        if (adapter != null) {
            // Only the adapter's current data is scanned, so ticks on rows from the list not
            // currently shown are not counted.
            for (item in adapter.data as ArrayList<StockBean>) {
                if (item.isSelected) {
                    selectedList.add(item)
                }
            }
        }
        return selectedList
    }


    fun showOptionalList() {
        title.text = "我的自选"
        // The saved favourites list is reused here rather than reloaded from the store.
        adapter.replaceData(this.stockList)
    }

    // The keyword is copied to the view model first, because onPageRequested reads it from there.
    fun showSearchResults() {
        title.text = "搜索结果"
        viewModel?.keyword = keyword
        viewModel?.onPageRequested(0)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val optionalList = viewModel?.getOptionalStocks()
        // When there are no favourites, the adapter is left untouched.
        if (optionalList != null && optionalList.isNotEmpty()) {
            this.stockList = convertStocks(optionalList)
            adapter.replaceData(this.stockList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
