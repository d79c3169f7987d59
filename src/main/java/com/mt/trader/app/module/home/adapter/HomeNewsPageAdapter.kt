/*
 * Turns an ordered list of string keys into news fragment pages and tab titles for a ViewPager.
 * setPageKeys replaces the keys and notifies the pager. getItemPosition answers POSITION_NONE, so
 * after each change every live page is dropped and rebuilt from its key. getItem and getPageTitle
 * switch on the same key, and a key that neither knows still gets a page and an empty title.
 */
package com.mt.trader.app.module.home.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.mt.trader.app.module.home.SpecialColumnFragment
import com.mt.trader.app.module.news.ColumnNewsFragment
import com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType
import com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment

class HomeNewsPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Position n always reads pageKeys[n], so one key chooses both the fragment and the title of
     * its page.
     */
    private val pageKeys = mutableListOf<String>()

    fun setPageKeys(data: List<String>) {
        pageKeys.clear()
        pageKeys.addAll(data)
        // The pager then asks getItemPosition about each live page, and POSITION_NONE makes it
        // rebuild them all from the new keys.
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The super call hands the fragment to FragmentStatePagerAdapter, which saves its state
        // and removes it.
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return pageKeys.size
    }

    override fun getItem(position: Int): Fragment {
        // Position must be below getCount(), or the list lookup throws.
        when (pageKeys[position]) {
            "7_24" -> {
                return RealTimeFragment.newInstance(false)
            }
            "optional" -> {
                return OptionalNewsAndNoticeFragment.newInstance(NewsType.OPTIONAL_NEWS_AND_NOTICE)
            }
            "hk.stock", "ztcj_59", "ztcj_87", "ztcj_124", "ztcj_155", "ztcj_50", "ztcj_51", "ztcj_52", "ztcj_53", "ztcj_54" -> {
                // The key itself is the first argument, so each listed column key opens that
                // column's own feed; the other two arguments are fixed.
                return ColumnNewsFragment.newInstance(pageKeys[position], "", false)
            }
            "exclusive" -> {
                return SpecialColumnFragment()
            }
            else -> {
                // A key not listed above, such as a new server key, still gets the same page type
                // as "7_24", so no page is ever missing.
                return RealTimeFragment.newInstance(false)
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        when (pageKeys[position]) {
            "7_24" -> {
                return "7X24"
            }
            "optional" -> {
                return "自选"
            }
            "hk.stock" -> {
                return "港股"
            }
            "ztcj_59" -> {
                return "研究"
            }
            "ztcj_87" -> {
                return "新股"
            }
            "ztcj_124" -> {
                return ""
            }
            "ztcj_155" -> {
                return "A股"
            }
            "ztcj_50" -> {
                return "要闻"
            }
            "ztcj_51" -> {
                return "公司"
            }
            "ztcj_52" -> {
                return "市场"
            }
            "ztcj_53" -> {
                return "公告"
            }
            "ztcj_54" -> {
                return "必读"
            }
            "exclusive" -> {
                return "专栏"
            }
            else -> {
                // An unknown key yields an empty title rather than failing.
                return ""
            }
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        // Each live page counts as gone, which forces a full rebuild on every
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }
}
