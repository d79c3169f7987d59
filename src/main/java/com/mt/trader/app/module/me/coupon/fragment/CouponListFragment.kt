/*
 * Shows one coupon list in a RecyclerView inside a pull-to-refresh layout and a ProgressContent
 * state container, and implements CouponListView so CouponListPresenter can drive it. The coupon
 * type comes from the coupon_type argument, read in onCreateView before any request, and every
 * presenter load is passed that value. The first page is requested in onFirstVisible, again on
 * pull-to-refresh and again when the error state is tapped; later pages are requested by a scroll
 * listener near the end of the list. isLoadingMore is shared between that listener and
 * hideRefreshFoot so the listener starts no new load-more until the presenter reports back.
 */
package com.mt.trader.app.module.me.coupon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.mt.trader.app.module.me.coupon.adapter.CouponListAdapter
import com.mt.trader.app.module.me.coupon.presenter.CouponListPresenter
import com.mt.trader.app.module.me.coupon.view.CouponListView
import com.mt.trader.app.module.model.NewStockModel
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.CouponData
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_coupon_list.*

@NBSInstrumented
class CouponListFragment : NBLazyFragment<CouponListPresenter>(), CouponListView {
    // Created in initRecycler; the adapter?. calls in the view callbacks do nothing until then.
    private var adapter: CouponListAdapter ? = null
    // True from the moment the scroll listener starts a load-more until hideRefreshFoot clears it;
    // while true the listener starts no other request.
    private var isLoadingMore = false
    // Set from the coupon_type argument in onCreateView; stays 0 if that never runs.
    private var couponType = 0

    // Found by id among the list's attached children on every access; null before the list view
    // exists or while no row with that id is on screen.
    private val refreshFootView: TextView?
        get() = if (rcy_coupon_list == null) {
            null
        } else rcy_coupon_list.findViewById(R.id.iv_refresh_foot)


    // Same lookup as refreshFootView, so showNoMore and hideNoMore do nothing while this container
    // is not attached.
    private val noMoreContainer: LinearLayout?
        get() = if (rcy_coupon_list == null) {
            null
        } else rcy_coupon_list.findViewById(R.id.ll_no_more_container)

    private fun initProgressClick(){
        // Returns early if the layout view is absent, so no click listener is set.
        pc_coupon_list?: return
        pc_coupon_list.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retrying from the error state reloads page one with the progress view shown,
                // because refresh defaults to false.
                presenter.loadCoupons(couponType)
            }

            override fun onEmptyClick() {}
        })
    }

    private fun initRecycler(){
        val managaer = LinearLayoutManager(context)
        rcy_coupon_list.layoutManager = managaer
        adapter = CouponListAdapter()
        // Links tapped in a row open through UrlNavigator with this fragment's context.
        adapter?.setStockClickListener { url -> UrlNavigator.navigate(context, url) }
        rcy_coupon_list.adapter = adapter
        rcy_coupon_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                adapter?: return
                // Only the idle scroll state is checked, so a fling is tested once when it stops;
                // an empty list never starts a load-more, leaving the first page to loadCoupons.
                if (!isLoadingMore && adapter?.itemCount!! > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val itemCount: Int = adapter?.itemCount!!
                    // load the next page when close to the end of the list
                    if (itemCount - lastVisibleItemPosition <= 2) {
                        presenter.loadMore()
                        // hideRefreshFoot resets this when the presenter reports the page result
                        // or an error.
                        isLoadingMore = true
                    }
                }
            }
        })
    }

    private fun initData() {

    }

    private fun initRefresh(){
        smart_refresh_coupon_list.setRefreshHeader(HeaderRefreshView(context))
        // The layout's own footer loading is off; paging is driven only by the scroll listener
        // above.
        smart_refresh_coupon_list.setEnableLoadmore(false)
        smart_refresh_coupon_list.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // refresh=true skips the progress view and has the presenter close this header
                // through finishRefresh when a result arrives.
                presenter.loadCoupons(couponType, true)
            }
        })
    }

    private fun setupViews(){
        initRefresh()
        initRecycler()
        initProgressClick()
    }

    // The first-page request is issued here; onViewCreated only wires up the views and sends no
    // request.
    override fun onFirstVisible() {
        super.onFirstVisible()
        presenter?.loadCoupons(couponType)
    }

    override fun createPresenter(): CouponListPresenter {
        // Each list fragment owns its own presenter and model, so each tab keeps its own page
        // counter and subscription.
        return CouponListPresenter(NewStockModel(), this)
    }

    override fun showEmptyView() {
        pc_coupon_list.showEmpty()
    }

    override fun showErrorView() {
        pc_coupon_list.showError()
    }

    override fun showContentView() {
        pc_coupon_list.showContent()
    }

    override fun showRefreshFoot() {
        refreshFootView ?: return
        refreshFootView?.visibility = View.VISIBLE
    }

    override fun hideNoMore() {
        noMoreContainer?.visibility = View.INVISIBLE
    }

    override fun appendCoupons(coupons: List<CouponData>) {
        adapter?.addData(coupons)
    }

    override fun replaceCoupons(coupons: List<CouponData>) {
        adapter?.setData(coupons)
        // Jumps back to the top so a reloaded first page is shown from its start.
        rcy_coupon_list?.scrollToPosition(0)
    }

    override fun hideRefreshFoot() {
        // Cleared before the null check so load-more is enabled again even when the footer row is
        // off screen.
        isLoadingMore = false
        refreshFootView ?: return
        refreshFootView!!.visibility = View.INVISIBLE
    }

    override fun showNoMore() {
        noMoreContainer?.visibility = View.VISIBLE
    }

    override fun finishLoading() {
        adapter?.refresh()
    }


    override fun showProgressView() {
        pc_coupon_list.showProgress()
    }

    override fun finishRefresh() {
        smart_refresh_coupon_list.finishRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The Begin and End calls bracket the inflate so the traced span covers layout inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(CouponListFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponListFragment", container)
        // requireArguments throws if the fragment was created without arguments; a missing
        // coupon_type key reads as 0.
        couponType = requireArguments().getInt("coupon_type")
        val couponListFragment = inflater.inflate(R.layout.fragment_coupon_list, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(CouponListFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponListFragment")
        return couponListFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setupViews()
    }

    /**
     * tracing fragment lifecycle with NBSTraceEngine
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the span includes the base class's creation
        // work.
        NBSTraceEngine.startTracingInFragment(CouponListFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(CouponListFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CouponListFragment::class.java.name, this.isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CouponListFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponListFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(CouponListFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponListFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CouponListFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponListFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(CouponListFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponListFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CouponListFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
