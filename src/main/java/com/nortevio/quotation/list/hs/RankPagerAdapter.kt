/*
 * Supplies one rank page per tab title, each an HSQuoteListRankFragment holding the request at the
 * same position under "request". The fragment is built reflectively, so it needs a no-argument
 * constructor, and requestList must be at least as long as tabTitles.
 */
package com.nortevio.quotation.list.hs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sina.ggt.httpprovider.data.HSRankQuoteRequest
import org.jetbrains.anko.bundleOf

class RankPagerAdapter(fm: FragmentManager, private val tabTitles: Array<String>, private val requestList: ArrayList<HSRankQuoteRequest>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return HSQuoteListRankFragment::class.java.newInstance()
                .apply {
                    arguments = bundleOf("request" to requestList[position])
                }
    }
}
