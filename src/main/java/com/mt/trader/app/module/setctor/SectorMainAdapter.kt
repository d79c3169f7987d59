/*
 * Supplies the sector's stock-list pages: page 0 holds the element stocks, and page 1 the industry
 * stocks, shown only when that list is non-empty. setStocks stores both lists, pushes them into
 * any page fragments the FragmentManager already holds, then calls notifyDataSetChanged. getItem
 * builds each page's fragment once per position and keeps it in a map.
 */
package com.mt.trader.app.module.setctor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.mt.trader.app.module.setctor.fragment.StockPoolFragment
import com.sina.ggt.httpprovider.data.ElementStock

class SectorMainAdapter(private val viewPager: ViewPager, private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager){
    private var elementStocks: List<ElementStock>? = null
    private var industryStocks: List<ElementStock>? = null
    private val pageTitles = arrayOf("股票池", "产业链")

    // Same tag scheme FragmentPagerAdapter uses for the fragments it adds
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:$viewId:$id"
    }

    fun getCachedFragment(position: Int): Fragment? {
        return fragmentManager.findFragmentByTag(makeFragmentName(viewPager.id, getItemId(position)))
    }

    /**
     * Fragments that already exist are updated directly, because FragmentPagerAdapter reattaches
     * them by tag rather than calling getItem again. Both casts assume every page is a
     * StockPoolFragment.
     */
    fun setStocks(elementStocks: List<ElementStock>?, industryStocks: List<ElementStock>?) {
        this.elementStocks = elementStocks
        this.industryStocks = industryStocks
        getCachedFragment(0)?.let {
            (it as StockPoolFragment).setStockList(elementStocks)
        }
        getCachedFragment(1)?.let {
            (it as StockPoolFragment).setStockList(industryStocks)
        }

        notifyDataSetChanged()
    }

    private val fragmentCache = HashMap<Int, Fragment>()
    override fun getCount(): Int {
        // A null or empty industry list gives 1 page, otherwise 2. For example, 5 industry stocks
        // give 2 tabs.
        return if (industryStocks.isNullOrEmpty()) 1 else 2
    }

    /**
     * A fragment takes the list it had at creation; later lists reach it only through setStocks. A
     * null list gives an empty StockPoolFragment.
     */
    override fun getItem(position: Int): Fragment {
        if (fragmentCache.containsKey(position)) {
            return fragmentCache[position]!!
        }
        val fragment = if (position == 0) {
            if (elementStocks == null) StockPoolFragment() else StockPoolFragment.newInstance(elementStocks!!)
        } else {
            if (industryStocks == null) StockPoolFragment() else StockPoolFragment.newInstance(industryStocks!!)
        }
        fragmentCache[position] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The index stays in range because getCount never exceeds 2.
        return pageTitles[position]
    }
}
