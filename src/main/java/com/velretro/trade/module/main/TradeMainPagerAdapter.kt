/*
 * Builds one TradeMainFragment page per SecType in the given list, so list order sets page order,
 * page count and the secName tab titles.
 */
package com.velretro.trade.module.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mt.trade.base.data.SecType
import org.jetbrains.anko.bundleOf

class TradeMainPagerAdapter(fm: FragmentManager, types: List<SecType>) : FragmentStatePagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    private val secTypes = types

    override fun getCount(): Int {
        return secTypes.size
    }

    override fun getItem(position: Int): Fragment {
        val secType = secTypes[position]
        // only the first page loads eagerly
        val lazyLoad = position > 0
        // The arguments carry the SecType under the key sectType; with two types, page 0 gets
        // lazyLoad false and page 1 gets true.
        return TradeMainFragment::class.java.newInstance().also {
            it.arguments = bundleOf("sectType" to secType, "lazyLoad" to lazyLoad)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val secType = secTypes[position]
        return secType.secName
    }
}
