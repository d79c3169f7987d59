/*
 * Loads the user's orders page by page through NewStockModel.getOrderList, passing the stored
 * category, a zero-based page, a page size of 20 and the UserManager token, and routes each
 * outcome to OrderListView. loadFirstPage stores the category and resets page to 0; loadNextPage
 * reuses both. page advances only after a response with a non-empty list, so an empty or failed
 * page is requested again next time. Both methods cancel pendingSubscription before a new request,
 * but only loadNextPage stores its own subscription there.
 */
package com.mt.trader.app.module.me.order.presenter

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.me.order.view.OrderListView
import com.mt.trader.app.module.model.NewStockModel
import com.sina.ggt.httpprovider.data.OrderListData
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription

class OrderListPresenter(model: NewStockModel, view: OrderListView) :
    LazyPresenter<NewStockModel, OrderListView>(model, view) {

    private var startTime: Long? = null
    private var endTime: Long? = null

    private var category: Int = 0
    /**
     * Index of the next page to request: after a successful first load it is 1, so the following
     * loadNextPage asks for page 1.
     */
    private var page: Int = 0
    private var pageSize = 20
    private var pendingSubscription: Subscription? = null

    /**
     * True only when both bounds are set; it turns empty or failed first-page outcomes into
     * finishLoadMore instead of showEmpty or showError.
     */
    private fun hasRange() = endTime != null && startTime != null

    /**
     * Unsubscribes only a live subscription, so calling it with null or an already finished one
     * does nothing.
     */
    private fun cancelSubscription(subscription: Subscription?) {
        if (null != subscription && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    fun loadNextPage() {
        view.showRefreshing()
        view.hideRefreshing()
        cancelSubscription(pendingSubscription)
        pendingSubscription =
            model.getOrderList(category, page, pageSize, UserManager.getInstance().token)
                .subscribe(object : NBSubscriber<Result<OrderListData>>() {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.completeRefresh()
                        view.finishLoadMore()
                    }

                    // completeRefresh always runs first and finishLoadMore last. An empty or null
                    // list shows no more data and leaves page unchanged, and a null data field
                    // only ends the load-more.
                    override fun onNext(t: Result<OrderListData>?) {
                        view.completeRefresh()
                        if (t?.data != null) {
                            if (t.data.data == null || t.data.data.size == 0) {
                                view.showNoMoreData()
                            } else {
                                view.appendOrders(t.data.data)
                                page++
                            }
                        }
                        view.finishLoadMore()
                    }
                })
    }

    /**
     * @param silent 是否静默更新列表
     */
    fun loadFirstPage(category: Int, silent: Boolean = false) {
        // Stored so later loadNextPage calls page through the same category.
        this.category = category
        if (!silent) {
            view.showLoading()
        }
        cancelSubscription(pendingSubscription)
        page = 0
        // This subscription is not kept in pendingSubscription, so the next call's
        // cancelSubscription cannot stop it.
        model.getOrderList(this.category, page, pageSize, UserManager.getInstance().token)
                .subscribe(object : NBSubscriber<Result<OrderListData>>() {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        if (hasRange()) {
                            view.finishLoadMore()
                        } else {
                            view.showError()
                        }
                    }

                    override fun onNext(t: Result<OrderListData>?) {
                        if (silent) {
                            view.hideLoading()
                        }
                        // A successful response with data ends here. With at least one order it
                        // hides the empty state, shows the orders and moves page to 1; with none
                        // it ends the load-more if a range is set and otherwise shows the empty
                        // state.
                        t?.let { response ->
                            if (response.isSuccess) {
                                response.data?.let { data ->
                                    if (data.data != null && data.data.size > 0) {
                                        view.hideEmpty()
                                        view.showOrders(data.data)
                                        page++
                                    } else if (hasRange()) {
                                        view.finishLoadMore()
                                    } else {
                                        view.showEmpty()
                                    }
                                    // let is inline, so this return leaves onNext itself and skips
                                    // the fallback below.
                                    return
                                }
                            }
                        }
                        // Reached for a null result, an unsuccessful response or null data, and
                        // handled like an empty page.
                        if (silent) {
                            view.hideLoading()
                        }
                        if (hasRange()) {
                            view.finishLoadMore()
                        } else {
                            view.showEmpty()
                        }
                    }
                })
    }


    override fun finishRefresh() {
        super.finishRefresh()
    }

    override fun showProgress2() {
        super.showProgress2()
    }

}
