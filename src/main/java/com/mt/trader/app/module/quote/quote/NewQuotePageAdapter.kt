/*
 * Supplies the quote pager's two pages, building a fresh fragment whenever FragmentPagerAdapter
 * asks for a position.
 */
package com.mt.trader.app.module.quote.quote

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.nortevio.quotation.list.QuoteListFragment
import com.mt.trader.app.module.quote.optional.OptionalFragment

class NewQuotePageAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Position 0 gives OptionalFragment; every other position gives QuoteListFragment.
        return if (position == 0) OptionalFragment() else QuoteListFragment()
    }

    override fun getCount(): Int {
        return 2
    }
}
