/*
 * Builds the IPO report list screen: a tab strip bound to a pager of list pages, with styled tabs
 * and a tracking event on each tab selection. onViewCreated does all the wiring in one pass. The
 * selection listener is registered before the tabs are created, and the colour and font styling is
 * applied after them. It ends by selecting the first tab.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import androidx.fragment.app.FragmentManager
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils
import android.widget.TextView

class NewStockReportListDelegate(private val fragmentManager: FragmentManager) : ViewVMDelegate<LifecycleViewModel>() {

    /**
     * Set in onViewCreated; reading either field earlier throws.
     */
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: NoHorizontalScrollerViewPager

    override fun getLayoutId(): Int = R.layout.delegate_new_stock_report_list

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        tabLayout = view.findViewById(R.id.tab_layout)
        tabLayout.setSelectedTabIndicator(R.drawable.common_tab_indicator_2)
        tabLayout.setSelectedTabIndicatorColor(tabLayout.resources.getColor(R.color.common_blue))
        viewPager = view.findViewById(R.id.view_pager_list)
        val pagerAdapter = NewStockReportListPageAdapter(tabLayout.context, fragmentManager)
        viewPager.adapter = pagerAdapter
        // Keeping every page offscreen means switching tabs never recreates a list page.
        viewPager.offscreenPageLimit = pagerAdapter.count
        viewPager.setImmediateScroll(true)
        // The listener is registered before setupWithViewPager, so it also receives the selections
        // made while the tabs are created and by the final selectTab call.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    try {
                        // This assumes the tab's second child is its TextView; if that fails, for
                        // example through a cast error, the catch leaves the typeface unchanged.
                        val title = (it.view.getChildAt(1) as TextView)
                        title.typeface = AutoFontTextView.createTypeface(tabLayout.context,
                            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium].orEmpty())
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    try {
                        val title = (it.view.getChildAt(1) as TextView)
                        title.typeface = AutoFontTextView.createTypeface(tabLayout.context,
                            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium].orEmpty())
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName(
                                    when (it.position) {
                                        0 -> "click_IPObg_rgrm"
                                        1 -> "click_IPObg_srhb"
                                        2 -> "click_IPObg_bjr"
                                        else -> ""
                                    }
                            )
                            .track()
                    try {
                        val title = (it.view.getChildAt(1) as TextView)
                        title.typeface = AutoFontTextView.createTypeface(tabLayout.context,
                            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium].orEmpty())
                    } catch (e: Exception) {
                    }
                }
            }
        })
        // This creates one tab per pager page from the adapter's titles, so the styling below must
        // come after it to reach those tabs.
        tabLayout.setupWithViewPager(viewPager)
        val textColors = tabLayout.resources.getColorStateList(R.color.common_tab_selector)
        WidgetUtils.setTextColorListForTabLayout(textColors, tabLayout)
        WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tabLayout)
        // This makes the first tab the selected one once setup is done.
        tabLayout.selectTab(tabLayout.getTabAt(0))
    }

}
