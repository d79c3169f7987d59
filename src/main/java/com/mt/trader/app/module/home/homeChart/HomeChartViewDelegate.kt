/*
 * Drives a two-tab header over a non-swiping chart ViewPager whose two pages are built from the
 * values 5 and 30. Header state is kept in sync by updateTabSelection, called from both page
 * changes and header clicks. Clicks also record an analytics event. fragmentManager must be
 * assigned before onViewCreated, and the lateinit views exist only after it runs.
 */
package com.mt.trader.app.module.home.homeChart

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper

class HomeChartViewDelegate : ViewVMDelegate<LifecycleViewModel>() {

    /**
     * Assigned in onViewCreated; reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fiveTag : TextView
    lateinit var thirtyTag : TextView
    lateinit var fiveText : TextView
    lateinit var thirtyText : TextView
    lateinit var  fiveLine : View
    lateinit var thirtyLine : View
    lateinit var viewPager : NoHorizontalScrollerViewPager
    lateinit var fiveContainer : RelativeLayout
    lateinit var thirtyContainer : RelativeLayout
    lateinit var  adapter : ChartViewPageApdapter
    /**
     * Must be non-null before onViewCreated, or the forced unwrap there throws
     * NullPointerException.
     */
    var fragmentManager : FragmentManager ? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        fiveTag =  view.findViewById(R.id.five_tag)
        thirtyTag =  view.findViewById(R.id.thirty_tag)
        fiveText =  view.findViewById(R.id.five_text)
        thirtyText =  view.findViewById(R.id.thirty_text)
        fiveLine =  view.findViewById(R.id.five_line)
        thirtyLine =  view.findViewById(R.id.thirty_line)
        fiveContainer =  view.findViewById(R.id.five_contianer)
        thirtyContainer =  view.findViewById(R.id.thirty_contianer)
        viewPager =view.findViewById(R.id.home_char_viewpager)


        // Page 0 comes from 5 and page 1 from 30, matching the indices used by the click handlers
        // and updateTabSelection.
        adapter = ChartViewPageApdapter(fragmentManager!!, arrayListOf( 5, 30))
        viewPager.setAdapter(adapter)

        // Only onPageSelected acts, so the header follows the page whenever it changes.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float,positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
               updateTabSelection(position)
            }
        })

        // The header is updated immediately; if the page actually changes, the listener repeats
        // the same update with the same index, leaving the same state.
        fiveContainer.setOnClickListener{ updateTabSelection(0)
            getChartViewPager().setCurrentItem(0)
            // Logs the tab click with type "5"; the other container sends "30" under the same
            // event name.
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_hotstock_tab").withParam("type", "5").track()
        }
        thirtyContainer.setOnClickListener{ updateTabSelection(1)
            getChartViewPager().setCurrentItem(1)
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_hotstock_tab").withParam("type", "30").track()
        }
        // Matches the header to the pager's starting page 0.
        updateTabSelection(0)


    }

    fun getChartViewPager() : NoHorizontalScrollerViewPager = viewPager

    /**
     * Marks the chosen tab selected with blue text and a visible line, and the other with grey
     * text and an INVISIBLE line, which keeps its layout space. Any position other than 0 or 1
     * changes nothing, and nothing happens while rootView is null.
     */
    fun updateTabSelection(posotion : Int)
    {
        if (rootView != null)
        {
            val context = rootView!!.context
            val resources = context.resources
            when(posotion){
                0 -> {
                    fiveTag.setSelected(true)
                    thirtyTag.setSelected(false)
                    fiveText.setTextColor(resources.getColor(R.color.blue_text_color))
                    thirtyText.setTextColor(resources.getColor(R.color.color_939393))
                    fiveLine.setVisibility(View.VISIBLE)
                    thirtyLine.setVisibility(View.INVISIBLE)
                }
                1 ->{
                    fiveTag.isSelected = false
                    thirtyTag.isSelected =true
                    fiveText.setTextColor(resources.getColor(R.color.color_939393))
                    thirtyText.setTextColor(resources.getColor(R.color.blue_text_color))
                    fiveLine.setVisibility(View.INVISIBLE)
                    thirtyLine.setVisibility(View.VISIBLE)
                }
                else ->{

                }


            }

        }


    }




    /**
     * This layout must contain every id looked up in onViewCreated, or findViewById returns null
     * and the non-null assignment fails.
     */
    override fun getLayoutId(): Int = R.layout.layout_home_chart_view
}
