/*
 * Callbacks CouponListPresenter drives on the coupon list screen: progress, empty, error and
 * content states, pull-to-refresh completion, and the load-more footer and end marker.
 */
package com.mt.trader.app.module.me.coupon.view

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.CouponData

interface CouponListView: BaseView{
    fun showProgressView()
    fun finishRefresh()

    fun showEmptyView()
    fun showErrorView()
    fun showContentView()

    fun showRefreshFoot()
    fun hideNoMore()
    fun appendCoupons(coupons: List<CouponData>)
    fun replaceCoupons(coupons: List<CouponData>)
    fun hideRefreshFoot()
    fun showNoMore()
    fun finishLoading()
}
