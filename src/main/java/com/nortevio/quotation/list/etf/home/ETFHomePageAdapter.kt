/*
 * Pager adapter with a single page (getCount returns 1) showing an ETFGGFragment, and it keeps the
 * instance created for position 0.
 */
package com.nortevio.quotation.list.etf.home

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ETFHomePageAdapter(context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    /**
     * Set only when getItem builds position 0; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etfGgFragment: ETFGGFragment

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ETFGGFragment().apply {
                this@ETFHomePageAdapter.etfGgFragment = this
            }
            else -> ETFGGFragment()
        }
    }

    override fun getCount(): Int {
        return 1
    }

}
