/*
 * Supplies the fund-flow pager's fragments and titles, with or without a leading optional tab
 * chosen by showOptional.
 */
package com.nortevio.quotation.list.fundflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

internal class OptionalFundFlowPageAdapter(fm: FragmentManager, private var showOptional: Boolean) : FragmentStatePagerAdapter(fm) {

    companion object {
        private val titlesWithOptional = arrayOf(
                "自选",
                "行业",
                "概念",
                "地区"
        )

        private val titles = arrayOf(
                "行业",
                "概念",
                "地区"
        )
    }

    override fun getCount(): Int {
        return if (showOptional) {
            titlesWithOptional.size
        } else {
            titles.size
        }
    }

    /**
     * Positions line up with the title arrays. With the optional tab, 0 is the optional fragment,
     * 1 industry, 2 concept and 3 area; without it, 0 is industry, 1 concept and 2 area. Any other
     * position falls back to industry.
     */
    override fun getItem(position: Int): Fragment {
        return if (showOptional) {
            when (position) {
                0 -> BaseOptionalFundFlowFragment()
                2 -> BaseFundFlowFragment.newInstance(PlateType.CONCEPT)
                3 -> BaseFundFlowFragment.newInstance(PlateType.AREA)
                else -> BaseFundFlowFragment.newInstance(PlateType.INDUSTRY)
            }
        } else {
            when (position) {
                1 -> BaseFundFlowFragment.newInstance(PlateType.CONCEPT)
                2 -> BaseFundFlowFragment.newInstance(PlateType.AREA)
                else -> BaseFundFlowFragment.newInstance(PlateType.INDUSTRY)
            }
        }
    }

    /**
     * An index past the active title array throws ArrayIndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (showOptional) {
            titlesWithOptional[position]
        } else {
            titles[position]
        }
    }
}
