/*
 * Sets up the stock-movement screen: a ViewPager with one child page per entry of the
 * individual_wave_tabs array, and a SlidingTabLayout titled from that same array, so tabs and
 * pages always match in count.
 */
package com.mt.trader.app.module.quote.detail.individual.wave

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment

/**
 * The stock-movement screen's body: one list page per tab of individual_wave_tabs, switched by
 * the tab strip or by swiping.
 */
class IndividualWaveFragment : NBBaseFragment<NBAppPresenter<*, *>>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_individual_wave
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = resources.getStringArray(R.array.individual_wave_tabs)
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.adapter = IndividualWaveMainAdapter(childFragmentManager, tabs)
        // A limit equal to the tab count keeps every page alive, so switching tabs never destroys
        // and rebuilds a page.
        viewPager.offscreenPageLimit = tabs.size
        view.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager, tabs)
    }
}
