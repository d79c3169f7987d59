/*
 * Hosts the fund cards in a ViewPager fed by TradeFundPageAdapter on the child fragment manager,
 * with a banner indicator tracking the pages.
 */
package com.velretro.trade.module.main.fundcard

import android.os.Bundle
import com.nortevio.arch.BaseFragment
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils
import kotlinx.android.synthetic.main.layout_trademain_top_panel.*

/**
 * 资金卡容器：ViewPager 承载 [TradeFundPageAdapter] 提供的资金卡片，并关联页面指示器。
 */
class FundCardPageFragment : BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.layout_trademain_top_panel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        fund_vp.adapter = TradeFundPageAdapter(childFragmentManager)
        // Retains up to two pages on each side of the current card.
        fund_vp.offscreenPageLimit = 2
        fund_vp.pageMargin = DisplayUtils.dip2px(this.activity, 16f)
        // Bound after the adapter is set, so the indicator reads the pager's pages.
        banner_indicator.setViewPager(fund_vp)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
