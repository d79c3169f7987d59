/*
 * Shows a tabbed pager of ETF quote pages. Once the view exists, initView registers for bus
 * events, attaches an adapter built on the child fragment manager to the pager, links the tab
 * strip to it and styles the tabs. Tab taps and incoming ToggleWrapper events both set the pager's
 * current item, so a page can be chosen from the tab strip or from elsewhere in the app.
 * Registration with the default EventBus is guarded, and unregistration happens in onDestroy.
 */
package com.nortevio.quotation.list.etf.home

import android.os.Bundle
import android.view.View
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.event.ToggleWrapper
import com.google.android.material.tabs.TabLayout
import com.soltetec.android.kotlin.ext.dp2px
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.NoHorizontalScrollerViewPager
import com.sina.ggt.widget.WidgetUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ETFQuoteListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {
    override fun getLayoutId(): Int = R.layout.fragment_quote_list_etf
    private lateinit var pageAdapter: ETFHomePageAdapter

    private fun initView() {
        // onViewCreated can run again for the same instance after its view is recreated, and
        // EventBus throws if an object is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val tabTitles = arrayOf("港股ETF")
        val fm=childFragmentManager
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pageAdapter = ETFHomePageAdapter(context!!, fm)
        requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_page).adapter = pageAdapter
        // Setting the limit to the page count keeps every page alive, so switching tabs does not
        // rebuild page fragments.
        requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_page).offscreenPageLimit =
            pageAdapter.count
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_page))
        // Titles are applied after setupWithViewPager because that call rebuilds the tabs from the
        // adapter; getTabAt returns null for a missing index, which the safe call skips.
        for (i in 0 until tabTitles.size) {
            requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.text = tabTitles[i]
        }

        // tab样式
        WidgetUtils.setTypeFaceForTabLayout(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            requireView().findViewById(R.id.tab_layout)
        )
        // A colour state list gives selected and unselected tabs different text colours.
        val color = context!!.resources.getColorStateList(R.color.quote_tab_color_selector)
        WidgetUtils.setTextColorListForTabLayout(
            color,
            requireView().findViewById(R.id.tab_layout)
        )
        WidgetUtils.setLeftMarginForTabLayout(
            12.dp2px(), requireView().findViewById(R.id.tab_layout)

        )
        WidgetUtils.setPaddingForTabLayout(
            6.dp2px(), 6.dp2px(), 2.dp2px(), 2.dp2px(),
            requireView().findViewById(R.id.tab_layout)
        )
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Assumes the tab passed in is non-null.
                requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_page).currentItem = tab!!.position
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers the event on the main thread, so the pager can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpEtfEvent(event: ToggleWrapper) {
        // The subscription outlives the view until onDestroy, and requireView would throw for an
        // event arriving in that gap.
        if (view == null) return
        // enabled selects page 0; otherwise page 1 is selected.
        if (event.enabled) {
            requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_page).currentItem = 0
        } else {
            requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_page).currentItem = 1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
