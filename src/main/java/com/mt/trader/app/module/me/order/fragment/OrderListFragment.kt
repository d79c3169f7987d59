/*
 * Shows one paged list of orders for a single order type and passes user actions to
 * OrderListPresenter, which calls back through the OrderListView methods here. The type comes from
 * the fragment arguments in onCreateView. The first page is requested in onFirstVisible, and again
 * on pull-to-refresh or a tap on the error view, while the scroll listener requests the following
 * pages. showOrders replaces the rows and appendOrders adds to them. The loadingMore flag is set
 * when a next page is requested and cleared only in completeRefresh, so only one next-page request
 * can be outstanding at a time.
 */
package com.mt.trader.app.module.me.order.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.mt.trader.app.module.me.order.presenter.OrderListPresenter
import com.mt.trader.app.module.me.order.adapter.OrderListAdapter
import com.mt.trader.app.module.me.order.view.OrderListView
import com.mt.trader.app.module.model.NewStockModel
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.data.OrderData
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_order_list.*

@NBSInstrumented
class OrderListFragment : NBLazyFragment<OrderListPresenter>(),
    OrderListView {
    // Order type passed to every presenter load; it is 0 unless the arguments carry KEY_ORDER_TYPE
    // with another value.
    private var orderType: Int = 0
    private var adapter: OrderListAdapter? = null
    // True from a next-page request until completeRefresh runs, and while true the scroll listener
    // requests nothing more.
    private var loadingMore: Boolean = false

    override fun createPresenter(): OrderListPresenter {
        return OrderListPresenter(
            NewStockModel(),
            this
        )
    }

    private fun initData() {}

    // The initial load happens here rather than in onViewCreated, so the first page is requested
    // only when the base class reports the fragment first visible, using the orderType already
    // read in onCreateView.
    override fun onFirstVisible() {
        super.onFirstVisible()
        presenter?.loadFirstPage(orderType)
    }

    // Called from onViewCreated because each step touches views of the inflated layout, which do
    // not exist before that point.
    private fun initViews() {
        initSmartRefresh()
        initRecyclerView()
        initProgressListener()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rcy_order_list!!.layoutManager = linearLayoutManager
        adapter = OrderListAdapter()
        // Tapping a stock in a row hands that row's content to UrlNavigator with this fragment's
        // context.
        adapter?.setStockClickListener { content ->
            UrlNavigator.navigate(context, content)
        }
        rcy_order_list.adapter = adapter
        //加载更多监听
        rcy_order_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Skips while a next page is pending or while the list has no rows, so an empty
                // list never asks for more.
                if (!loadingMore && adapter != null && adapter?.itemCount!! > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager
                        val lastVisibleItem: Int
                        lastVisibleItem =
                            (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        // Example: with 20 items and last visible position 18, 20 - 18 = 2
                        // triggers the request; at position 17 the gap is 3 and nothing happens.
                        if (adapter!!.itemCount - lastVisibleItem <= 2) {
                            //距列表底部不超过2项时请求下一页
                            presenter.loadNextPage()
                            // Set after the request is issued and cleared only in completeRefresh,
                            // so further idle scrolls near the bottom are ignored until then.
                            loadingMore = true
                        }
                    }
                }
            }
        })
    }

    // Searches the list's child views for the footer text by id, so it is found only while the row
    // holding it is attached; null otherwise, or when the list view is absent.
    private val footerView: TextView?
        get() {
            if (rcy_order_list == null) {
                return null
            }
            val rv_messageCenter: FixedRecycleView? = rcy_order_list
            return rv_messageCenter!!.findViewById<View>(R.id.iv_refresh_foot) as TextView?
        }

    // Same child lookup for the no-more-data container; null whenever that row is not currently
    // laid out in the list.
    private val noMoreContainer: LinearLayout?
        get() {
            if (rcy_order_list == null) {
                return null
            }
            val rv_messageCenter: FixedRecycleView = rcy_order_list!!
            return rv_messageCenter.findViewById<View>(R.id.ll_no_more_container) as LinearLayout?
        }

    private fun initSmartRefresh() {
        smart_refresh_order_list.setRefreshHeader(HeaderRefreshView(context))
        // The refresh layout's own load-more is switched off; paging comes only from the scroll
        // listener in initRecyclerView.
        smart_refresh_order_list.setEnableLoadmore(false)
        smart_refresh_order_list.setOnRefreshListener {
            // Pull-down passes true as a second argument, unlike the first-visible and error-retry
            // loads, which pass only the type.
            presenter.loadFirstPage(orderType, true)
        }
    }

    // Replaces all rows and jumps to position 0, so a reloaded first page is shown from its first
    // item.
    override fun showOrders(coupons: List<OrderData>) {
        if (adapter != null) {
            adapter?.setOrders(coupons)
        }
        val recyclerView = rcy_order_list
        recyclerView?.scrollToPosition(0)
    }

    override fun appendOrders(coupons: List<OrderData>) {
        if (adapter != null) {
            adapter?.addOrders(coupons)
        }
    }

    override fun showLoading() {
        pc_order_list.showProgress()
    }

    override fun hideLoading() {
        // Only ends the pull-down refresh animation; pc_order_list keeps its state until
        // showEmpty, showError or hideEmpty changes it.
        smart_refresh_order_list.finishRefresh()
    }

    override fun showEmpty() {
        pc_order_list.showEmpty()
    }

    override fun showRefreshing() {
        // Each access to footerView repeats the findViewById search; nothing happens if the footer
        // row is not attached.
        if (footerView == null) {
            return
        }
        footerView?.visibility = View.VISIBLE
    }

    override fun showError() {
        pc_order_list.showError()
    }

    override fun hideEmpty() {
        pc_order_list.showContent()
    }

    override fun hideRefreshing() {
        val noMoreContainer = noMoreContainer
        noMoreContainer?.visibility = View.INVISIBLE
    }

    override fun showNoMoreData() {
        val noMoreContainer = noMoreContainer
        noMoreContainer?.visibility = View.VISIBLE
    }

    // Clearing loadingMore here is what lets the scroll listener request another page.
    override fun completeRefresh() {
        loadingMore = false
        if (footerView == null) {
            return
        }
        footerView!!.visibility = View.INVISIBLE
    }

    override fun finishLoadMore() {
        if (adapter == null) {
            return
        }
        adapter?.refresh()
    }

    private fun initProgressListener() {
        if (pc_order_list == null) {
            return
        }
        pc_order_list.setProgressItemClickListener(object :
            ProgressContent.OnProgressItemClickListener {
            // Tapping the error view retries the first page for the same order type; tapping the
            // empty view does nothing.
            override fun onErrorClick() {
                presenter.loadFirstPage(orderType)
            }

            override fun onEmptyClick() {}
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            OrderListFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderListFragment",
            container
        )

        // Read before inflating; requireArguments throws if the fragment was created without
        // arguments, and a bundle without the key yields 0.
        orderType = requireArguments().getInt(KEY_ORDER_TYPE)
        val root = inflater.inflate(R.layout.fragment_order_list, container, false)

        NBSFragmentSession.fragmentOnCreateViewEnd(
            OrderListFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderListFragment"
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
    }

    // This and the following lifecycle overrides only wrap the super call with NBS session and
    // trace calls.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(OrderListFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(OrderListFragment::class.java.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(OrderListFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            OrderListFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderListFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            OrderListFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderListFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            OrderListFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderListFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            OrderListFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderListFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, OrderListFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        /**
         * Must equal the key OrderTabFragment writes, which is its own private constant with the
         * same value.
         */
        private const val KEY_ORDER_TYPE = "order_type"
    }
}
