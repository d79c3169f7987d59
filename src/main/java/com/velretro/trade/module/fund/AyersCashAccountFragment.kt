/*
 * Shows the cash-account screen as a view pager of three pages built by
 * AyersCashAccountPagerAdapter, with a tab layout bound to it. An optional "ccy" extra on the
 * activity intent picks the page shown first. Each later page selection is reported as a
 * click_securities_tab event.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.mt.trade.base.data.entity.TradeCurrency
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.sensorTrack
import kotlinx.android.synthetic.main.fragment_ayers_margin_account.*

class AyersCashAccountFragment : BaseVMFragment<AyersCashAccViewModel>() {
    override fun getLayoutResId(): Int = R.layout.fragment_ayers_margin_account

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vp.adapter = AyersCashAccountPagerAdapter(childFragmentManager)
        tab_layout.setupWithViewPager(vp)

        // An empty or missing extra leaves the pager on page 0. The HKD type selects page 1, and
        // any other non-empty value selects page 2, the USD page.
        val ccy = requireActivity().intent.getStringExtra("ccy") ?: ""
        if (ccy.isNotEmpty()) {
            if (ccy == TradeCurrency.HKD.type) {
                vp.currentItem = 1
            } else {
                vp.currentItem = 2
            }
        }
        // The listener is added after the initial page is set, so that opening selection is not
        // reported as a tab click.
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Positions follow the adapter's order: 0 is the total page, 1 HKD and 2 USD. Any
            // position above 1 is reported as uscard.
            override fun onPageSelected(position: Int) {
                var type: String
                when (position) {
                    0 -> { // 资产
                        type = "zcard"
                    }
                    1 -> { //港币
                        type = "hkcard"
                    }
                    else -> {
                        type = "uscard"
                    }
                }
                sensorTrack("click_securities_tab") {
                    this.withParam("type", type)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
