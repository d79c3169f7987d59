/*
 * Supplies the chip help pager with one page per title, building each page through
 * StockChipPageFragment's factory.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sina.ggt.widget.ExFragmentPagerAdapter

class StockChipPageAdapter(fragmentManager: FragmentManager) : ExFragmentPagerAdapter(fragmentManager) {

    /**
     * The list size is the page count. The order must match the position cases in
     * StockChipPageFragment: index 0 gets text_1 and image_1, and so on.
     */
    private val titles = listOf(
        "低位密集", "高位密集","双峰密集","低位锁定"
    )

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        // A new fragment is created for each position the pager asks for. Only the index is passed
        // on.
        return StockChipPageFragment.PageFragmentFactory.newInstance(position)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
