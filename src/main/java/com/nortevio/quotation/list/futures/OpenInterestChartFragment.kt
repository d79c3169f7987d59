/*
 * Shows open-interest charts for four futures products as pages of a ViewPager, with a TabLayout
 * on top. The order of futureQuotes drives page order, page titles and tab order, so tab index and
 * page index always refer to the same product. Each page is an OpenInterestChartPageFragment that
 * gets its product through arguments. Two listeners keep the pager and the tabs in step: picking a
 * tab moves the pager, and swiping a page updates the selected tab.
 */
package com.nortevio.quotation.list.futures

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.widget.setSelectPos
import com.google.android.material.tabs.TabLayout
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.WidgetUtils
import org.jetbrains.anko.bundleOf

/**
 * 持仓量
 */
class OpenInterestChartFragment : BaseFragment() {

    /**
     * Adding or reordering an entry here changes the pages and the tabs together, because both
     * read this one list.
     */
    private val futureQuotes = listOf(
        FuturesProduct.HSI, // 恒指
        FuturesProduct.HMH, // 小恒指
        FuturesProduct.GC, // 黄金
        FuturesProduct.SI // 白银
    )

    // 新建PageAdapter
    inner class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // The product goes into the fragment's arguments under "quote", the key the page
            // fragment reads back, so the page can find its product again after it is recreated.
            return OpenInterestChartPageFragment().apply {
                arguments = bundleOf(
                    "quote" to futureQuotes[position]
                )
            }
        }

        override fun getCount(): Int {
            return futureQuotes.size
        }

        // The page title and the tab text both come from displayName, so they always match.
        override fun getPageTitle(position: Int): CharSequence? {
            return futureQuotes[position].displayName
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_open_interest_chart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pager adapter uses childFragmentManager, so the pages belong to this fragment. An
        // offscreen limit of 4 is larger than the 3 other pages, so no page is torn down while
        // swiping.
        super.onViewCreated(view, savedInstanceState)

        // 设置vp的PageAdapter
        requireView().findViewById<ViewPager>(R.id.vp)
            .adapter = PageAdapter(childFragmentManager)

        // 设置vp的缓存页数量
        requireView().findViewById<ViewPager>(R.id.vp)
            .offscreenPageLimit = 4

        // 设置tablayout
        futureQuotes.forEach {
            // Tabs are added by hand in futureQuotes order; their index matches the adapter
            // position only because both loop over the same list.
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(
                requireView().findViewById<TabLayout>(R.id.tab_layout).newTab().setText(it.displayName)
            )
        }
        // 设置tablayout属性
        val quoteTabHeight = DisplayUtils.dip2px(context, 6F)
        // The margin is twice the height value. For example, a 6dp height gives a 12dp margin,
        // both in pixels.
        val quoteTabMargin = 2 * quoteTabHeight
        val tabTypeface = AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium
        WidgetUtils.setTypeFaceForTabLayout(tabTypeface, requireView().findViewById<TabLayout>(R.id.tab_layout))
        // The selector color list supplies the selected and unselected tab text colors. The call
        // fails if the fragment has no context.
        WidgetUtils.setTextColorListForTabLayout(
            context!!.resources.getColorStateList(R.color.quote_tab_color_selector),
            requireView().findViewById<TabLayout>(R.id.tab_layout)
        )
        WidgetUtils.setLeftMarginForTabLayout(quoteTabMargin, requireView().findViewById<TabLayout>(R.id.tab_layout))
        // The margin value is passed as the first two padding arguments and the height value as
        // the last two.
        WidgetUtils.setPaddingForTabLayout(
            quoteTabMargin,
            quoteTabMargin,
            quoteTabHeight,
            quoteTabHeight,
            requireView().findViewById<TabLayout>(R.id.tab_layout)
        )

        // tab与vp联动
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(p0: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(p0: TabLayout.Tab?) {
                    }

                    override fun onTabSelected(p0: TabLayout.Tab) {
                        // The tab position is used directly as the pager index.
                        requireView().findViewById<ViewPager>(R.id.vp).currentItem = p0.position
                    }
                }
            )
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(p0: Int) {
                    }

                    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                    }

                    override fun onPageSelected(p0: Int) {
                        // Passes the page index back so the selected tab follows a swipe.
                        requireView().findViewById<TabLayout>(R.id.tab_layout).setSelectPos(p0)
                    }
                }
            )
    }

    /**
     * Does nothing beyond the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
