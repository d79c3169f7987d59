/*
 * Hosts the search result tabs in a ViewPager and runs the keyword search, whose result goes to
 * whichever tab is current. Tab titles and tab fragments come from the activity through
 * SearchTabProvider; onViewCreated reads the titles before setupView builds the adapter.
 * searchDelayed clears the current tab and schedules a search 50 ms later on the view's handler,
 * replacing any pending one. search cancels a request still in flight, so only the latest answer
 * reaches the page. Results, empty states and errors are routed to the adapter's cached fragment
 * for the current position, and EventBus carries tab changes both ways.
 */
package com.mt.trader.app.module.search.result.main

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.nortevio.appframework.LazyPresenter
import com.mt.trader.app.R
import com.mt.trader.app.module.search.SearchTabProvider
import com.mt.trader.app.module.search.SearchModel
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.event.SearchCount
import com.mt.trader.app.module.search.event.SearchOptions
import com.mt.trader.app.module.search.result.BaseSearchResultFragment
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.list.SearchResultSummaryFragment
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.search.SearchResult
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import rx.Subscriber
import rx.Subscription
import kotlinx.android.synthetic.main.fragment_search_result_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.android.schedulers.AndroidSchedulers

class SearchResultMainFragment : NBLazyFragment<LazyPresenter<*, *>>() {
    var keyword: String? = null
        private set
    var pagerAdapter: SearchReusltMainAdapter? = null
        private set
    private var searchSubscription: Subscription? = null
    private var pendingSearch: Runnable? = null
    private val searchApi: SearchModel
    /**
     * Default titles, replaced by the activity's titles in initTabTitles before setupView uses
     * them for the page limit and the tab strip.
     */
    private var tabTitles= arrayOf("综合","股票","板块","资讯")

    init {
        searchApi = SearchModel()
    }

    private fun setupView() {
        val searchManager = activity as SearchTabProvider
        pagerAdapter = SearchReusltMainAdapter(childFragmentManager, searchManager)
        view_pager.adapter = pagerAdapter
        // With the limit equal to the tab count, every tab page stays alive while the user
        // switches tabs.
        view_pager.offscreenPageLimit = tabTitles.size
        if (tabTitles==null||tabTitles.size ==1){
            tab_layout.visibility = View.GONE
        } else {
            tab_layout.visibility = View.VISIBLE
            tab_layout.setViewPager(view_pager, tabTitles)
        }

        view_pager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each selection posts the position as SearchOptions and tracks a "search_tab" event;
            // TABS is indexed by position, so it needs an entry for every tab.
            override fun onPageSelected(position: Int) {
                EventBus.getDefault().post(SearchOptions(position))

                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("search_tab")
                        .withParam("type", SAttrVal.SEARCH.TABS[position])
                        .track()
            }
        })
    }

    /**
     * Clears only the visible tab; other tabs keep their earlier results.
     */
    fun refreshCurrentPage() {
        (pagerAdapter!!.getCachedFragment(view_pager.currentItem) as BaseSearchResultFragment).clearData()
    }

    fun initTabTitles() {
        tabTitles = (activity as SearchTabProvider).getTitles()
    }

    fun search(type: SearchScope, keyword: String) {
        this.keyword = keyword
        // The summary tab asks for 4 items, other tabs for 30, always from offset 0. The last
        // argument passed to searchStocks is the current tab fragment's own keyword property, not
        // the keyword given here.
        val pageSize = if (type == SearchScope.SUMMARY) 4 else 30
        // Cancelling the previous request keeps a slow earlier response from overwriting a newer
        // one.
        if (searchSubscription != null) {
            searchSubscription!!.unsubscribe()
        }
        searchSubscription = searchApi.searchStocks(
                type, keyword, 0, pageSize,
                (pagerAdapter!!.getCachedFragment(view_pager.currentItem) as BaseSearchResultFragment).keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Result<SearchResult>>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        showSearchError()
                    }

                    override fun onNext(result: Result<SearchResult>?) {
                        // A non-zero code is an error even if data is present, and a null result
                        // or null data is an empty result. For example, code 0 with data shows
                        // results, while code 1 shows the error state.
                        if (result != null && result.code != 0) {
                            showSearchError()
                            return
                        }
                        if (result == null || result.data == null) {
                            //空数据
                            showEmptyResult()
                            return
                        }
                        val searchresult = result.data
                        showResult(searchresult)
                    }
                })

    }

    /**
     * Debounces searches: each call clears the current tab, removes the previous pending Runnable
     * and posts a new one 50 ms later, so quick successive calls search only the last keyword.
     * Without a view handler, nothing is scheduled.
     */
    fun searchDelayed(keyword: String) {
        refreshCurrentPage()
        if (view?.handler != null) {
            view!!.handler.removeCallbacks(pendingSearch)
            pendingSearch = object : Runnable {
                override fun run() {
                    // The runnable can fire after the fragment is torn down, so it returns early
                    // once destroyed.
                    if (isDestroyed) {
                        return
                    }
                    (pagerAdapter!!.getCachedFragment(view_pager.currentItem) as BaseSearchResultFragment).showLoading()
                    // The scope is read when the runnable runs, from the tab showing at that
                    // moment.
                    search(pagerAdapter!!.getSearchType(view_pager.currentItem), keyword)

                }

            }
            view!!.handler.postDelayed(pendingSearch, 50)
        }

    }

    fun showEmptyResult() {
        if (!isAdded) {
            return
        }
        if(view_pager == null){
            return
        }
        val fragment = pagerAdapter!!.getCachedFragment(view_pager.currentItem)

        // The summary tab gets a fresh SearchResult so that onSearchResult applies its own empty
        // handling; any other tab must be a BaseSearchResultListFragment.
        if (fragment is SearchResultSummaryFragment) {
            fragment.onSearchResult(SearchResult())
        } else {
            (fragment as BaseSearchResultListFragment<*>).showEmptyState()
        }
    }

    fun showResult(searchresult: SearchResult) {
        (pagerAdapter!!.getCachedFragment(view_pager.currentItem) as BaseSearchResultFragment).onSearchResult(searchresult)
    }

    fun showSearchError() {
        if (!isAdded) {
            return
        }
        if(view_pager == null){
            return
        }
        val fragment = pagerAdapter!!.getCachedFragment(view_pager.currentItem)
        if (fragment is SearchResultSummaryFragment) {
            fragment.showLoadError()
        } else {
            (fragment as BaseSearchResultListFragment<*>).showErrorState()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result_main
    }

    /**
     * Removes every pending callback, including a scheduled search, and cancels the request before
     * the view is destroyed, so neither reaches a fragment without views.
     */
    override fun onDestroyView() {
        if (view != null && view!!.handler != null) {
            view!!.handler.removeCallbacksAndMessages(null)
        }
        if (searchSubscription != null) {
            searchSubscription!!.unsubscribe()
        }
        super.onDestroyView()
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabTitles()
        setupView()
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun swichToTab(event: SearchCount) {
        view_pager.setCurrentItem(event.count, true)
    }
}
