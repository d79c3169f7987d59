/*
 * Shows a margin account as three swipeable pages: total, HKD and USD, in the order the pager
 * adapter gives them. The pages are linked to a tab strip. On open, an optional "ccy" extra on the
 * activity's intent picks the starting page. After that, each page selection is reported to sensor
 * tracking with a type matching that page.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.google.android.material.tabs.TabLayout
import com.mt.trade.base.data.entity.TradeCurrency
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.sensorTrack

class AyersMarginAccountFragment : BaseVMFragment<AyersMarginAccViewModel>() {


    override fun getLayoutResId(): Int {
        return R.layout.fragment_ayers_margin_account
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val vp = requireView().findViewById(R.id.vp) as ViewPager
        vp.adapter = AyersMarginAccountPagerAdapter(childFragmentManager)
        val tabLayout = requireView().findViewById(R.id.tab_layout) as TabLayout
        // The adapter is set first so that the tabs can take their titles from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(vp)
        val ccy = requireActivity().intent.getStringExtra("ccy")
        // A null or empty extra leaves the pager on page 0, the total page. Any other value that
        // is not the HKD type, such as the USD type or an unknown string, opens page 2.
        if (ccy.isNullOrEmpty().not()) {
            if (ccy == TradeCurrency.HKD.type) {
                vp.currentItem = 1
            } else {
                vp.currentItem = 2
            }
        }
        // The listener is added after currentItem is set, so the starting jump is not reported.
        // Only later swipes or tab taps are tracked.
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                sensorTrack("click_trading_bz_bzj_myaccount_tab") {
                    // This mapping must match the adapter's page order: 0 is total, 1 is HKD and 2
                    // is USD.
                    withParam("type", when (position) {
                        0 -> "gross"
                        1 -> "hk"
                        else -> "us"
                    })
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
