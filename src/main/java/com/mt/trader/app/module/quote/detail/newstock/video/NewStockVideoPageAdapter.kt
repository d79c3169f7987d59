/*
 * Pager adapter with one page per column in columnList, titled by the column's name; each page is
 * a new NewStockVideoFragment created for that column's code.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.widget.ExFragmentPagerAdapter

class NewStockVideoPageAdapter(fragmentManager: FragmentManager, private var columnList: List<HtNewsBean>) : ExFragmentPagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return columnList.size
    }

    override fun getItem(position: Int): Fragment {
        return NewStockVideoFragment.newInstance(columnList[position].code)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return columnList[position].name
    }
}
