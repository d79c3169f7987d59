/*
 * Supplies tab fragments for a pager whose page count is the length of tabs. Positions 0 to 2 map
 * to BK_HY, BK_GN and BK_DQ plate fragments, and the tab labels are not read here.
 */
package com.nortevio.quotation.list.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.nortevio.quotation.list.model.QuoteCategory
import org.jetbrains.anko.bundleOf

internal class RankPagerAdapter(fm: FragmentManager, private val tabs: Array<String>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = tabs.size

    /**
     * Any position past 2 yields an empty Fragment, so a tabs array with more than three entries
     * shows blank pages.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> QuoteRankPlateFragment::class.java.newInstance().apply {
                // Only rankPage is set. There is no title, sortConfig or extra, unlike the
                // arguments QuoteRankPlateActivity passes.
                arguments = bundleOf("rankPage" to QuoteCategory.BK_HY)
            }
            1 -> QuoteRankPlateFragment::class.java.newInstance().apply {
                arguments = bundleOf("rankPage" to QuoteCategory.BK_GN)
            }
            2 -> QuoteRankPlateFragment::class.java.newInstance().apply {
                arguments = bundleOf("rankPage" to QuoteCategory.BK_DQ)
            }
            else -> Fragment()
        }
    }

}
