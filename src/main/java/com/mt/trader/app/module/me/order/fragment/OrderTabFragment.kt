/*
 * Hosts the order lists as swipeable tabs, with one OrderListFragment for each entry in titles and
 * a tab strip bound to the pager. onViewCreated builds the tab entries and child fragments once,
 * guarded by the fragments list being empty. On every view creation it then sets a new pager
 * adapter over the child fragment manager and binds the tab strip to it.
 */
package com.mt.trader.app.module.me.order.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.mt.trader.app.R
import com.mt.trader.app.module.me.coupon.CouponTabEntity
import com.mt.trader.app.module.me.coupon.MyFragmentAdapter
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.fragment_order_tab.*

@NBSInstrumented
class OrderTabFragment : NBBaseFragment<NBAppPresenter<*, *>>() {
    // Tab labels in display order; the second label also selects order type 1 in initFragments.
    private val titles =
        arrayOf("全部", "待支付")
    // Lives as long as this fragment instance, so the list survives view recreation and is reused
    // by the next pager adapter.
    private val fragments =
        ArrayList<Fragment>()
    private val tabs = ArrayList<CustomTabEntity>()

    private fun initFragments() {
        // Tab entries and fragments are added in the same order as titles, which keeps each tab
        // index matched to its page index.
        for (title in titles) {
            tabs.add(CouponTabEntity(title, 0, 0))
            val orderListFragment = OrderListFragment()
            val bundle = Bundle()
            // Only this title sets the key; the other tab gets an empty bundle, which
            // OrderListFragment reads as type 0.
            if (TextUtils.equals(title, "待支付")) {
                bundle.putInt(KEY_ORDER_TYPE, 1)
            }
            orderListFragment.arguments = bundle
            fragments.add(orderListFragment)
        }
    }

    private fun initViewPager() {
        // The adapter is set before setViewPager so the tab strip can read the pages and their
        // titles when it binds.
        view_pager.adapter =
            MyFragmentAdapter(childFragmentManager, fragments, titles.asList())
        sliding_tablayout.setViewPager(view_pager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            OrderTabFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderTabFragment",
            container
        )

        val root = inflater.inflate(R.layout.fragment_order_tab, container, false)

        NBSFragmentSession.fragmentOnCreateViewEnd(
            OrderTabFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderTabFragment"
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This guard stops tabs and fragments from being added twice when the view is recreated
        // but this instance is kept.
        if (fragments.isEmpty()) {
            initFragments()
        }
        initViewPager()
    }

    // This and the following lifecycle overrides only wrap the super call with NBS session and
    // trace calls.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(OrderTabFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(OrderTabFragment::class.java.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(OrderTabFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            OrderTabFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderTabFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            OrderTabFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderTabFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            OrderTabFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderTabFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            OrderTabFragment::class.java.name,
            "com.mt.trader.app.module.me.order.fragment.OrderTabFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, OrderTabFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        /**
         * Must equal the private key OrderListFragment reads in onCreateView; the two constants
         * are separate, so both must be changed together.
         */
        private const val KEY_ORDER_TYPE = "order_type"
    }
}
