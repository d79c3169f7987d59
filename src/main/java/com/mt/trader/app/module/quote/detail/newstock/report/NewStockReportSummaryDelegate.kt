/*
 * Shows a tab strip over a pager of summary pages for an IPOReports. onViewCreated must run first,
 * because it finds the tab layout and pager and installs the tab listener. bindReports can then be
 * called again for new data. The listener records an analytics event on each tab selection and
 * re-applies the tab text typeface when a tab is selected, unselected or reselected.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.IPOReports
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils

/**
 * Desc: 统计
 */

class NewStockReportSummaryDelegate(
    private val fragmentManager: FragmentManager
)
    : ViewVMDelegate<LifecycleViewModel>() {
    /**
     * Both views are set in onViewCreated; calling bindReports earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: NoHorizontalScrollerViewPager

    override fun getLayoutId(): Int = R.layout.delegate_new_stock_report_summary

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        tabLayout = view.findViewById(R.id.tab_layout)
        tabLayout.setSelectedTabIndicator(R.drawable.common_tab_indicator_2)
        tabLayout.setSelectedTabIndicatorColor(tabLayout.resources.getColor(R.color.common_blue))
        viewPager = view.findViewById(R.id.view_pager_summary)
        // All three callbacks apply the same typeface to child 1 of the tab view. Any failure,
        // such as a different child layout or a failed cast, is swallowed so tab changes never
        // crash.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                p0?.apply {
                    try {
                        val textView = (p0.view.getChildAt(1)) as TextView
                        textView.typeface = AutoFontTextView.createTypeface(
                            tabLayout.context,
                            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                                ?: ""
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.apply {
                    // The event's type is "rgbs" for position 0, "xghy" for position 1 and empty
                    // for any other position.
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_IPObg_counttab")
                            .withParam("type", when(p0.position){
                                0 ->"rgbs"
                                1 ->"xghy"
                                else -> ""
                            })
                            .track()
                    try {
                        val textView = (p0.view.getChildAt(1)) as TextView
                        textView.typeface = AutoFontTextView.createTypeface(
                            tabLayout.context,
                            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                                ?: ""
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.apply {
                    try {
                        val textView = (p0.view.getChildAt(1)) as TextView
                        textView.typeface = AutoFontTextView.createTypeface(
                            tabLayout.context,
                            AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                                ?: ""
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    fun bindReports(ipoReports: IPOReports){
        // Each call builds a new adapter on the fragment manager passed to the constructor.
        // Pages left by an earlier bind are removed first, so the new adapter creates fresh ones.
        if (viewPager.adapter != null) {
            viewPager.adapter = null
            // FragmentPagerAdapter tags its pages "android:switcher:" + container id + ":" + item
            // id, so this prefix matches only this pager's old pages.
            val tagPrefix = "android:switcher:${viewPager.id}:"
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.fragments.filter { it.tag?.startsWith(tagPrefix) == true }
                .forEach { transaction.remove(it) }
            // Removing the pages synchronously means the new adapter finds no fragment under the
            // old tags; otherwise it could reuse pages that still hold the previous reports.
            transaction.commitNowAllowingStateLoss()
        }
        val adapter = NewStockReportSummaryPagerAdapter(ipoReports,tabLayout.context,fragmentManager)
        viewPager.adapter = adapter
        // Every page stays attached once created, so switching tabs does not rebuild them.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setImmediateScroll(true)
        // setupWithViewPager rebuilds the tabs from the page titles, so the colours and typeface
        // below must be applied after it.
        tabLayout.setupWithViewPager(viewPager)
        WidgetUtils.setTextColorListForTabLayout(tabLayout.resources.getColorStateList(R.color.common_tab_selector),
            tabLayout
        )
        WidgetUtils.setTypeFaceForTabLayout(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            tabLayout
        )
        // The first tab is selected explicitly after each bind.
        tabLayout.selectTab(tabLayout.getTabAt(0))
    }
}
