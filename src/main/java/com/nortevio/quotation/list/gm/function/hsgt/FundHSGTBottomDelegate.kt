/*
 * Shows two FundBottomFragment pages in a ViewPager under a SlidingTabLayout supplied by the
 * caller. After the layout from getLayoutId is inflated, initView sets the pager adapter and links
 * the tabs with their titles. It also logs an analytics event whenever a page becomes selected and
 * moves the pager when a tab is tapped. Page 0 is built with "deal" and every other position with
 * "updrop".
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.quotation.R
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ViewPagerDeal

class FundHSGTBottomDelegate(
    private val fm: FragmentManager,
    private var tabHead: SlidingTabLayout
) :
    ViewVMDelegate<LifecycleViewModel>() {
    /**
     * Title order must match the page order built in FundBottomPagerAdapter.getItem.
     */
    private val tabTitles = arrayOf<String>("十大成交榜", "南北向涨幅榜")
    /**
     * Updated only in onTabSelect, so swiping between pages leaves it unchanged.
     */
    var selectedTab = 0
    /**
     * Set in initView; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fundVp: ViewPagerDeal

    override fun getLayoutId(): Int {
        return R.layout.layout_fund_hsgt_bottom
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initView()
    }

    fun initView() {
        // Throws NullPointerException if rootView is null or the layout has no fund_vp.
        fundVp = rootView?.findViewById<ViewPagerDeal>(R.id.fund_vp)!!
        fundVp.adapter = FundBottomPagerAdapter(fm)
        // The adapter must already be set, and SlidingTabLayout expects the title count to equal
        // the page count.
        tabHead.setViewPager(fundVp, tabTitles)
        fundVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The position indexes SAttrVal.HSGTTABS.DEALTABS, so that list must cover positions 0
            // and 1.
            override fun onPageSelected(position: Int) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hsgt_10sn_tab")
                    .withParam(
                        "type",
                        SAttrVal.HSGTTABS.DEALTABS.get(position)
                    )
                    .track()
            }
        })
        tabHead.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                selectedTab = position
                // Any position other than 0 maps to page 1; for example, tab 1 smooth-scrolls to
                // page 1.
                when (selectedTab) {
                    0 -> {
                        fundVp.setCurrentItem(0, true)
                    }
                    else -> {
                        fundVp.setCurrentItem(1, true)
                    }
                }
            }
        })
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
     * position yet.
     */
    class FundBottomPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return FundBottomFragment.newInstance("deal")
                }
                else -> {
                    return FundBottomFragment.newInstance("updrop")
                }
            }
        }

        override fun getCount(): Int {
            // Must stay equal to the number of entries in tabTitles.
            return 2
        }
    }
}
