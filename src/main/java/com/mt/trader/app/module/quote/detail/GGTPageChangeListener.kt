/*
 * Tracks a tab-click event that carries the page title each time the pager selects a page. The
 * scroll callbacks are left empty.
 */
package com.mt.trader.app.module.quote.detail

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.sensorsdata.SensorsDataHelper

@NBSInstrumented
class GGTPageChangeListener(
    private val pagerAdapter: FragmentStatePagerAdapter
) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this)
        // A page whose adapter title is null produces no event. The instrumentation enter and exit
        // calls wrap the handler and stay paired.
        if (pagerAdapter.getPageTitle(position) != null) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stock_data_tab")
                .withParam("type", pagerAdapter.getPageTitle(position)).track()
        }
        NBSActionInstrumentation.onPageSelectedExit()
    }
}
