/*
 * Pages through a list of TodayETFResult items, creating a TodayEtfFragment for each position from
 * that item.
 */
package com.nortevio.quotation.list.etf.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sina.ggt.httpprovider.data.TodayETFResult

class TodayEtfPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var items: List<TodayETFResult> = ArrayList()

    override fun getItem(i: Int): Fragment {
        return TodayEtfFragment.newInstance(items[i])
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller has to notify the
     * pager.
     */
    public fun setData(datas: List<TodayETFResult>) {
        items = datas
    }

    override fun getCount(): Int {
        return items.size
    }
}
