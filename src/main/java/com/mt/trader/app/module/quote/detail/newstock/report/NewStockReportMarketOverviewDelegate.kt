/*
 * Module view holding a month/season/year tab strip above a pager of market overview pages that
 * has horizontal scrolling turned off. onViewCreated must run before setReports, because
 * setReports uses the lateinit views and the tab delegate. Each setReports call clears the pages
 * left by the previous adapter, installs a new adapter for the given reports, and then binds the
 * tabs to the pager. Tab clicks are tracked under a fixed event name.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.velretro.trade.R
import com.sina.ggt.httpprovider.data.IPOReports

/**
 * 打新数据榜的打新市场概况模块
 */
class NewStockReportMarketOverviewDelegate(fm: FragmentManager) : ViewVMDelegate<LifecycleViewModel>() {

    private val fragmentManager: FragmentManager = fm
    private lateinit var tabContainer: FrameLayout
    private lateinit var viewPager: NoHorizontalScrollerViewPager
    private lateinit var tabDelegate: NewStockReportMonthSeasonYearTabDelegate

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        tabContainer = view.findViewById(R.id.tab_container)
        viewPager = view.findViewById(com.mt.trader.app.R.id.view_pager_market_overview)
        tabDelegate = NewStockReportMonthSeasonYearTabDelegate()
        tabContainer.addView(tabDelegate.getView(tabContainer))

        tabDelegate.addTabTrackListener("click_IPObg_scgk_timebutton")
    }

    override fun getLayoutId(): Int = com.mt.trader.app.R.layout.delegate_new_stock_report_market_overview

    fun setReports(ipoReports: IPOReports) {
        // Pages left by an earlier call are removed first, so the new adapter creates fresh ones.
        if (viewPager.adapter != null) {
            viewPager.adapter = null
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", so
            // this prefix matches only this pager's pages.
            val tagPrefix = "android:switcher:${viewPager.id}:"
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.fragments.filter { it.tag?.startsWith(tagPrefix) == true }
                .forEach { transaction.remove(it) }
            // The removal is committed synchronously so the new adapter cannot find and reuse an
            // old fragment under the same tag.
            transaction.commitNowAllowingStateLoss()
        }
        val adapter = NewStockReportMarketOverviewPagerAdapter(ipoReports, tabContainer.context, fragmentManager)
        viewPager.adapter = adapter
        // Setting the limit to the page count keeps every page created and alive while switching
        // tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setImmediateScroll(true)
        // The tab delegate is attached to the owner before its tabs are bound to the new pager.
        tabDelegate.attach(requireOwner())
        tabDelegate.setupTabs(viewPager)
    }
}
