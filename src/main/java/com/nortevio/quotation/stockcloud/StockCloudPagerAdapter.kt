/*
 * Supplies one pager page per tab title. Each page is a new StockCloudPagerFragment whose
 * plat_type argument is the page index plus one.
 */
package com.nortevio.quotation.stockcloud

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment
import org.jetbrains.anko.bundleOf

internal class StockCloudPagerAdapter(fm: FragmentManager, private val tabs: Array<String>) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = StockCloudPagerFragment::class.java.newInstance()
        // Example: page index 2 gets plat_type 3, the region tab.
        fragment.arguments = bundleOf("plat_type" to position + 1)
        return fragment
    }

}
