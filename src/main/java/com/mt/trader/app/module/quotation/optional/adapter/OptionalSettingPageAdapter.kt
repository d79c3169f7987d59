/*
 * Supplies a FragmentStatePagerAdapter with an OptionalSettingFragment built from a group name,
 * titling each page with that name. Because getCount returns 1, the pager only asks for position
 * 0, so only the first entry of groupNames is turned into a page.
 */
package com.mt.trader.app.module.quotation.optional.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment

class OptionalSettingPageAdapter(fm: FragmentManager, private val groupNames:Array<String>)
    : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return OptionalSettingFragment.newInstance(groupNames[position])
    }

    override fun getCount(): Int {
        return 1
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return groupNames[position]
    }

    /**
     * Delegates to the parent, which reuses a fragment still held by the FragmentManager or
     * restores its saved state before calling getItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }
}
