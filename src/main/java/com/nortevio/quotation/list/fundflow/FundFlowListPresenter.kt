/*
 * Loads pages of plate fund-flow rankings for one plate type and sort header and drives
 * FundFlowListView with the results. refresh restarts at page 0 and replaces the list, while
 * loadMore requests the next page and appends it. Both go through requestPlateFinance, which calls
 * unsubscribe before issuing a new request. currentPage and hasMore persist between calls: each
 * successful non-empty page advances currentPage, and hasMore decides which error state onError
 * shows.
 */
package com.nortevio.quotation.list.fundflow

import com.nortevio.appframework.LazyPresenter
import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BKFinanceRequest
import com.sina.ggt.httpprovider.data.BKFinanceResult
import com.sina.ggt.httpprovider.data.Result
import rx.android.schedulers.AndroidSchedulers

class FundFlowListPresenter(observableConverter: ObservableConverter?, view: FundFlowListView?) : LazyPresenter<ObservableConverter, FundFlowListView>(observableConverter, view) {
    /**
     * Constant request type sent with every rank request.
     */
    private val requestType = 1000001
    /**
     * Rows per page; also the threshold below which an appended page is treated as the last one.
     */
    private var pageSize = 50
    private var currentPage = 0
    private var hasMore = false
    /**
     * Holds the latest request, which is also registered through addSubscription.
     */
    private var subscription: rx.Subscription? = null

    fun loadMore(header: RankSortHeader?, plateType: Int?) {
        view.showLoadMoreLoading()
        view.hideLoadMoreError()
        requestPlateFinance(header, plateType, false)
    }

    fun refresh(header: RankSortHeader?, plateType: Int?, refreshing: Boolean) {
        currentPage = 0
        view.setRefreshing(refreshing)
        requestPlateFinance(header, plateType, true)
    }

    /**
     * @param header rankKind 排序条件 【1,板块】净最大单 【2,主力】净流入额 【3,主力】流入额 【4,主力】流出额 【5,板块】涨跌幅；rankType 排序方式 1:升序 0：倒序
     */
    private fun requestPlateFinance(header: RankSortHeader?, plateType: Int?, reset: Boolean) {
        unsubscribe()
        if (reset) {
            currentPage = 0
        }
        // plateType and header must be non-null, or !! throws. The offset is currentPage*pageSize,
        // so page 2 requests rows starting at 100, 50 at a time.
        val request = BKFinanceRequest(plateType!!, requestType, header!!.rankKind.value, header.rankType.value, currentPage * pageSize, pageSize)
        // Results are delivered on the main thread because both callbacks update the view.
        subscription = HttpApiFactory.getQuoteListApi().getPlateFinanceRank(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<BKFinanceResult>?>() {

                     override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        // Once any page has loaded, a failure shows the load-more error under the
                        // list instead of the full error state.
                        if (hasMore) {
                            view.showLoadMoreError()
                        } else {
                            view.showError2()
                        }
                        view.hideLoading()
                    }

                     override fun onNext(result: Result<BKFinanceResult>?) {
                        view.hideLoading()
                        view.showContent2()
                        // Picks the list that matches the plate type; any value other than
                        // industry or concept reads the region list.
                        val list = when (plateType) {
                            PlateType.INDUSTRY.value -> {
                                result?.data?.industryPlate
                            }
                            PlateType.CONCEPT.value -> {
                                result?.data?.conceptPlate
                            }
                            else -> {
                                result?.data?.regionPlate
                            }
                        }

                        // A refresh with no rows shows the empty state and returns without
                        // advancing currentPage.
                        if (reset) {
                            if (list.isNullOrEmpty()) {//没有数据
                                view.showLoadMoreError()
                                view.showEmpty2()
                                return
                            }
                            hasMore = true
                            view.setData(list)
                            currentPage++
                        } else {
                            if (list.isNullOrEmpty()) {//加载更多失败
                                view.showLoadMoreError()
                                view.showNoMore()
                                return
                            }

                            hasMore = true
                            view.appendData(list)
                            // Advances to the next offset. A page shorter than pageSize, such as
                            // 30 of 50 rows, is treated as the last one.
                            currentPage++
                            if (list.size < pageSize) {
                                view.showNoMore()
                            }
                        }
                    }
                })
        // Registers the request with the presenter's subscriptions.
        addSubscription(subscription)
    }
}
