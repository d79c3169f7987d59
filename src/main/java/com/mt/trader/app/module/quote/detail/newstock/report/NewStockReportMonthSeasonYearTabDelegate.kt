/*
 * Styles and drives the month, season and year tab row of the new stock report. After the view is
 * created, setupTabs links the tab layout to a view pager, which makes one tab per pager title,
 * then restyles those tabs and selects a starting tab. addTabTrackListener adds a listener that
 * reports each selected tab as a tracking event. Both methods use the tab layout found in
 * onViewCreated, so they may only be called after it.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.WidgetUtils

class NewStockReportMonthSeasonYearTabDelegate : ViewVMDelegate<LifecycleViewModel>() {

    private lateinit var tabLayout: TabLayout

    override fun getLayoutId(): Int {
        return R.layout.delegate_new_stock_report_month_season_year_tab
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        tabLayout = view.findViewById(R.id.tab_layout)
    }

    fun addTabTrackListener(name: String) {
        tabLayout.addOnTabSelectedListener(TabSelectedTrackListener(name))
    }

    /**
     * Tabs must exist before they can be styled, so setupWithViewPager runs first. Padding is 14dp
     * top and bottom and 6dp left and right, converted to pixels, with a 12dp left margin.
     */
    fun setupTabs(viewPager: ViewPager, tabPosition: Int = 0) {
        tabLayout.setupWithViewPager(viewPager)
        WidgetUtils.setTypeFaceForTabLayout(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            tabLayout
        )
        val topAndBottom = DisplayUtils.dip2px(viewPager.context, 14f)
        val leftAndRight = DisplayUtils.dip2px(viewPager.context, 6f)
        WidgetUtils.setPaddingForTabLayout(topAndBottom, topAndBottom, leftAndRight, leftAndRight, tabLayout)
        val tabMargin = DisplayUtils.dip2px(viewPager.context, 12f)
        WidgetUtils.setLeftMarginForTabLayout(tabMargin, tabLayout)
        val colorList = viewPager.context.resources.getColorStateList(R.color.quote_new_stock_report_tab_selector)
        WidgetUtils.setTextColorListForTabLayout(colorList, tabLayout)
        WidgetUtils.setTabBackgroundForTabLayout(R.drawable.bg_new_stock_report_tab, tabLayout)
        // On select, unselect and reselect alike, the tab's second child view gets the same medium
        // typeface, so every state keeps one weight. If that child is missing or is not a
        // TextView, the exception is caught and the tab keeps its typeface.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                try {
                    if (tab != null) {
                        (tab.view.getChildAt(1) as TextView).typeface =
                            AutoFontTextView.Companion.createTypeface(
                                tabLayout.context,
                                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                                    ?: ""
                            )
                    }
                } catch (e: Exception) {
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                try {
                    if (tab != null) {
                        (tab.view.getChildAt(1) as TextView).typeface =
                            AutoFontTextView.Companion.createTypeface(
                                tabLayout.context,
                                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                                    ?: ""
                            )
                    }
                } catch (e: Exception) {
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    if (tab != null) {
                        (tab.view.getChildAt(1) as TextView).typeface =
                            AutoFontTextView.Companion.createTypeface(
                                tabLayout.context,
                                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                                    ?: ""
                            )
                    }
                } catch (e: Exception) {
                }
            }
        })
        // Selecting a tab other than the current one fires onTabSelected on every listener already
        // added, so a track listener added earlier also records this initial choice. Selecting the
        // current tab only fires onTabReselected.
        tabLayout.selectTab(tabLayout.getTabAt(tabPosition))
    }

    /**
     * Only selection is tracked; reselect and unselect do nothing.
     */
    private class TabSelectedTrackListener(private val eventName: String) :
        TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {
            //no-op
        }

        /**
         * Tab positions are zero-based, so the first tab reports the period key for 1, the second
         * for 2 and the third for 3.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName(eventName)
                    .withParam("type", NewStockReportFragment.getPeriodKey(it.position + 1))
                    .track()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            //no-op
        }

    }

}
