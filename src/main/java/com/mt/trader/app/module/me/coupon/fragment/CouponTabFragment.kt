/*
 * Hosts the coupon screen's tabs: for each title it builds a tab entry and a CouponListFragment
 * whose coupon_type argument is 0 for the first title and 1 otherwise. The fragments and titles
 * are then handed to a view pager linked to a sliding tab bar. onViewCreated fills the lists
 * before the pager adapter is built, since the adapter is given them when it is created. The
 * remaining lifecycle overrides wrap the base calls with NBS tracing.
 */
package com.mt.trader.app.module.me.coupon.fragment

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
import kotlinx.android.synthetic.main.fragment_coupon_tab.*

@NBSInstrumented
class CouponTabFragment : NBBaseFragment<NBAppPresenter<*, *>>(){
    // fragments[i], tabEntities[i] and titles[i] describe the same page; initTabItems fills the
    // first two in title order.
    private val fragments = ArrayList<Fragment>()
    private val tabEntities = ArrayList<CustomTabEntity>()
    private val titles = arrayOf("未使用", "历史")

    private fun initTabItems() {
        // Clearing first keeps one page per title when the view is created again.
        fragments.clear()
        tabEntities.clear()
        for (title in titles) {
            tabEntities.add(CouponTabEntity(title, 0, 0))
            val couponListFragment = CouponListFragment()
            val args = Bundle()
            // Matching is by exact title text, so changing the first title's text without changing
            // this check would give both tabs coupon_type 1.
            if (TextUtils.equals("未使用", title)) {
                args.putInt("coupon_type", 0)
            } else{
                args.putInt("coupon_type", 1)
            }
            // The list fragment reads this in onCreateView, so the arguments are set before the
            // fragment is handed to the pager.
            couponListFragment.arguments = args
            fragments.add(couponListFragment)
        }
    }

    private fun initViewPager(){
        // childFragmentManager throws if this fragment is not attached. Page i shows fragments[i]
        // under titles[i].
        view_pager.adapter = MyFragmentAdapter(childFragmentManager, fragments, titles.asList())
        // Called after the adapter is set, so the tab bar is linked to a pager that already has
        // its pages.
        sliding_tablayout.setViewPager(view_pager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The Begin and End calls wrap the inflate so the traced span covers it.
        NBSFragmentSession.fragmentOnCreateViewBegin(CouponTabFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment", container)
        val couponTabFragment = inflater.inflate(R.layout.fragment_coupon_tab, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(CouponTabFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment")
        return couponTabFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabItems()
        initViewPager()
    }

    /**
     * tracing fragment lifecycle with NBSTraceEngine
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(CouponTabFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(CouponTabFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Pause is reported with the current visibility before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(CouponTabFragment::class.java.name, this.isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CouponTabFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(CouponTabFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CouponTabFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(CouponTabFragment::class.java.name, "com.mt.trader.app.module.me.coupon.fragment.CouponTabFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CouponTabFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
