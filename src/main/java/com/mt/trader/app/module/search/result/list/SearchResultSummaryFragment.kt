/*
 * Shows a combined search result page with three sections: stocks, plates and news. Each section
 * is backed by a child list fragment placed in its own container. The parent
 * SearchResultMainFragment runs the search and passes the SearchResult to onSearchResult. That
 * method shows or hides each section's wrapper, forwards the matching list to the child, and then
 * sets the ProgressContent to content, an empty page or an error. The children are created in
 * onViewCreated, so onSearchResult must not run before the view exists. Tapping the error state
 * asks the parent to repeat the search for the current tab.
 */
package com.mt.trader.app.module.search.result.list

import android.os.Bundle
import android.view.View
import com.nortevio.support.core.utils.NetworkUtils
import com.mt.trader.app.R
import com.mt.trader.app.module.search.SearchTabProvider
import com.mt.trader.app.module.search.result.BaseSearchResultFragment
import com.mt.trader.app.module.search.result.main.SearchResultMainFragment
import com.sina.ggt.httpprovider.data.search.SearchResult
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_search_result_main.view_pager
import kotlinx.android.synthetic.main.fragment_search_result_summary.*

class SearchResultSummaryFragment : BaseSearchResultFragment() {

    // Child list for stock hits, supplied by the activity's SearchTabProvider rather than built
    // here, so its concrete type depends on the host.
    private var stockFragment: BaseSearchResultListFragment<*>? = null
    private var bkFragment: SearchResultBKFragment? = null
    private var newsFragment: SearchResultNewsFragment? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Each section is decided on its own: a non-null, non-empty list makes its wrapper visible and
    // is passed on, otherwise the wrapper is hidden. For example, 2 stocks with empty plate and
    // news lists leave only ll_stock visible, and the page shows content.
    override fun onSearchResult(searchresult: SearchResult) {
        //显示股票搜索的结果
        if (searchresult.fDStocks != null && searchresult.fDStocks!!.size > 0) {
            ll_stock?.visibility = View.VISIBLE
            // The !! relies on onViewCreated having already created the child.
            stockFragment!!.showResults(searchresult.fDStocks)
        } else {
            ll_stock?.visibility = View.GONE
        }

        if (searchresult.plate != null && searchresult.plate!!.size > 0) {
            ll_bk?.visibility = View.VISIBLE
            bkFragment!!.showResults(searchresult.plate)
        } else {
            ll_bk?.visibility = View.GONE
        }

        if (searchresult.news != null && searchresult.news!!.size > 0) {
            ll_news?.visibility = View.VISIBLE
            newsFragment!!.showResults(searchresult.news)
        } else {
            ll_news?.visibility = View.GONE
        }


        //没有股票、板块和资讯的结果
        if (ll_stock?.visibility == View.GONE && ll_bk?.visibility == View.GONE && ll_news?.visibility == View.GONE) {
            if (NetworkUtils.isNetworkConnected(context)) {
                //网络连接正常 显示空白页
                progress_content?.showEmpty()
            } else {
                progress_content?.showError()
            }
        } else {
            progress_content?.showContent()

        }
    }

    // Empties each child and hides all three sections, leaving the page blank until the next
    // onSearchResult; the progress state is not changed here.
    override fun clearData() {
        stockFragment?.clearData()
        ll_stock?.visibility = View.GONE
        bkFragment?.clearData()
        ll_bk?.visibility = View.GONE
        newsFragment?.clearData()
        ll_news?.visibility = View.GONE
    }

    // Takes the keyword from the parent main fragment; any other parent yields an empty string,
    // and a parent that has not searched yet yields null.
    protected fun getKeyword2(): String? {
        val fragment = parentFragment
        if (fragment is SearchResultMainFragment) {
            return fragment.keyword
        }
        return ""
    }

    // The isAdded check drops calls that arrive after the fragment has been detached, such as a
    // late network error.
    fun showLoadError() {
        if (isAdded) {
            progress_content?.showError()
        }
    }

    override fun showLoading() {
        if (isAdded) {
            progress_content.showProgress()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result_summary
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity must implement SearchTabProvider, otherwise this cast throws.
        stockFragment = (activity as SearchTabProvider).createListFragment()
        bkFragment = SearchResultBKFragment()
        newsFragment = SearchResultNewsFragment()
        // The stock slot is tagged with SearchResultStockFragment's class name whatever type the
        // provider returned.
        childFragmentManager.beginTransaction().replace(R.id.fragment_container_stock, stockFragment!!, SearchResultStockFragment::class.java.name).commit()
        childFragmentManager.beginTransaction().replace(R.id.fragment_container_bk, bkFragment!!, SearchResultBKFragment::class.java.name).commit()
        childFragmentManager.beginTransaction().replace(R.id.fragment_container_news, newsFragment!!, SearchResultNewsFragment::class.java.name).commit()
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retry requires the parent to be SearchResultMainFragment with a keyword from an
                // earlier search; it searches again with the scope of the tab now showing.
                val searchResultMainFragment = parentFragment as SearchResultMainFragment
                val keyword = searchResultMainFragment.keyword
                //重新搜索
                val searchType = searchResultMainFragment.pagerAdapter!!.getSearchType(searchResultMainFragment.view_pager.currentItem)
                searchResultMainFragment.search(searchType, keyword!!)
            }

            override fun onEmptyClick() {

            }
        })
    }

}
