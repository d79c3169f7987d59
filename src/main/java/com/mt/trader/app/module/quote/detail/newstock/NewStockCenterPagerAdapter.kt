/*
 * Pages the new-stock center's tabs. The page count comes from the size of the title list, so the
 * titles passed in decide how many fragments are requested.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sina.ggt.widget.ExFragmentPagerAdapter

class NewStockCenterPagerAdapter(
    fragmentManager: FragmentManager,
    private var title: List<String>
) : ExFragmentPagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return title.size
    }

    /**
     * Positions 0 to 2 map to fixed fragments. Every other position, such as 3, gets a new
     * NewStockCenterPageMarketFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> NewStockCenterSubmitPageFragment()
            1 -> NewStockCenterPageSubFragment.create()
            2 -> NewStockCenterPageStayFragment.create()
            else -> {
                NewStockCenterPageMarketFragment()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return title[position]
    }
}
