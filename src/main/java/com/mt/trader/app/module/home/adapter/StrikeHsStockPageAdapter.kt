/*
 * A pager adapter with two pages of stock-list fragments that also inflates the text tab view for
 * each page. Page 0 creates a list of type 5 and page 1 a list of type 30, and tab titles come
 * from NewsTabLabels by position.
 */
package com.mt.trader.app.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R
import com.mt.trader.app.module.home.StrikeHk.StrikeHsStockListFragment
import com.mt.trader.app.support.widget.tab.TabViewFactory

class StrikeHsStockPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm), TabViewFactory {
    var currentFragment : StrikeHsStockListFragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        val type = if (position == 0) {
            5
        } else {
            30
        }
        return StrikeHsStockListFragment.newInstance(type)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return NewsTabLabels.labels[position]
    }

    override fun getCount(): Int {
        return 2
    }


    /**
     * Records the page the pager is currently showing so that callers can read currentFragment;
     * the cast relies on getItem creating only StrikeHsStockListFragment pages.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentFragment = obj as StrikeHsStockListFragment
    }

    override fun createView(position: Int, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.tab_stikehk, parent, false) as TextView
        val title = getPageTitle(position)
        view.text = title
        return view
    }
}
