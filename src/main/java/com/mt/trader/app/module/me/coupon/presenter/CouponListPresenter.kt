/*
 * Fetches one coupon type's list page by page from NewStockModel with the user's token and pushes
 * results to CouponListView. loadCoupons resets to page 1 and replaces the list, while loadMore
 * requests the current page and appends it. Both share one subscription and cancel the previous
 * request before starting, so only the latest request reaches the view. page holds the next page
 * to request and advances only after a non-empty page arrives.
 */
package com.mt.trader.app.module.me.coupon.presenter

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.me.coupon.view.CouponListView
import com.mt.trader.app.module.model.NewStockModel
import com.sina.ggt.httpprovider.data.CouponListData
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription

class CouponListPresenter(model: NewStockModel, view: CouponListView): LazyPresenter<NewStockModel, CouponListView>(model, view) {
    private var accountId: Long? = null
    private var userId: Long? = null
    private var couponType : Int = 0
    private var page = 1
    /**
     * Passed unchanged as the status filter on every request.
     */
    private val statuses = "1,2"

    /**
     * Chooses between finishLoading and the empty or error state when the first page fails or is
     * empty.
     */
    private val hasUserIds: Boolean
        get() = accountId != null && userId != null

    private var subscription: Subscription? = null

    private fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    fun loadMore(){
        view.showRefreshFoot()
        view.hideNoMore()
        cancelSubscription(subscription)
        // Uses the couponType stored by the last loadCoupons call.
        subscription = model.getCouponList(couponType.toString(), statuses, page, UserManager.getInstance().getToken()).subscribe(object : NBSubscriber<Result<CouponListData>>() {
            override fun onNext(listResult: Result<CouponListData>?) {
                view.hideRefreshFoot()
                if (listResult?.data != null) {
                    // An empty page marks the end: showNoMore is shown and page is not advanced,
                    // so a later load-more asks for the same page again.
                    if (listResult.data.data != null && listResult.data.data.size != 0) {
                        view.appendCoupons(listResult.data.data)
                        page++
                    } else{
                        view.showNoMore()
                    }
                }
                view.finishLoading()
            }

            override fun onError(exception: ApiException) {
                super.onError(exception)
                view.hideRefreshFoot()
                view.finishLoading()
            }
        })
    }

    fun loadCoupons(couponType: Int, refresh: Boolean = false) {
        // Stored so later loadMore calls fetch the same type.
        this.couponType = couponType
        if (!refresh) {
            view.showProgressView()
        }
        // Example: after page 1 arrives page becomes 2, so the next loadMore requests page 2 and,
        // if it is non-empty, leaves page at 3.
        page = 1
        cancelSubscription(subscription)
        subscription = model.getCouponList(couponType.toString(), statuses, page, UserManager.getInstance().getToken()).subscribe(object : NBSubscriber<Result<CouponListData>>() {
            override fun onNext(listResult: Result<CouponListData>?) {
                if (refresh) {
                    view.finishRefresh()
                }
                // A null result, a result flagged unsuccessful, or missing data all fall into this
                // branch.
                if (listResult == null || !listResult.isSuccess || listResult.data == null) {
                    if (refresh) {
                        view.finishRefresh()
                    }
                    if (hasUserIds)
                        view.finishLoading()
                     else
                        view.showEmptyView()
                } else if (listResult.data.data != null && listResult.data.data.size > 0) {
                    view.showContentView()
                    view.replaceCoupons(listResult.data.data)
                    page++
                } else if (hasUserIds) {
                    view.finishLoading()
                } else {
                    view.showEmptyView()
                }
            }

            override fun onError(exception: ApiException) {
                super.onError(exception)
                if (hasUserIds) {
                    view.finishLoading()
                } else {
                    view.showErrorView()
                }
            }
        })
    }
}
