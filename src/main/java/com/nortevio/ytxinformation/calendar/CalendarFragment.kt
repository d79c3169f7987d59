/*
 * Hosts the calendar screen: a ViewPager filled by CalendarPageAdapter and a SlidingTabLayout
 * bound to it with titles from calendar_titles. The fragment listens to its own pager's page
 * changes, logs scroll positions and reports selections to the NBS instrumentation. On first
 * visibility it checks a cached flag to decide whether to show a guide. The other lifecycle
 * overrides wrap the superclass calls in NBS session tracing.
 */
package com.nortevio.ytxinformation.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import common.data.cache.CacheStore
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.ytxinformation.R
import com.flyco.tablayout.SlidingTabLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils

@NBSInstrumented
class CalendarFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(), ViewPager.OnPageChangeListener {

    /**
     * lateinit and assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headlinePageAdapter: CalendarPageAdapter

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The guide is shown unless the cached "guide" value is exactly "1"; a missing entry
        // defaults to "0" and so triggers it.
        if (CacheStore.getString("guide", "0") != "1") {
            showGuide()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(CalendarFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarFragment", container)
        val inflate = inflater.inflate(R.layout.layout_fragment_calendar, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(CalendarFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarFragment")
        return inflate
    }

    /**
     * Runs on every step of a swipe, so it logs the index of the leftmost visible page many times
     * per gesture.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        com.nortevio.logutil.LogUtil.log("Txx", position.toString())
    }

    /**
     * A selection is only recorded for instrumentation; enter and exit are paired with no work
     * between them.
     */
    override fun onPageSelected(position: Int) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this)
        NBSActionInstrumentation.onPageSelectedExit()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // childFragmentManager scopes the page fragments to this fragment, so they are restored
        // and destroyed along with it.
        headlinePageAdapter = CalendarPageAdapter(context, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.calendar_view_page).adapter = headlinePageAdapter
        // Setting the offscreen limit to the page count keeps every page created and alive, so
        // switching tabs never rebuilds one.
        requireView().findViewById<ViewPager>(R.id.calendar_view_page).offscreenPageLimit = headlinePageAdapter.count
        requireView().findViewById<ViewPager>(R.id.calendar_view_page).addOnPageChangeListener(this)
        // The tab titles come from the resource array, not from the adapter, so the array's order
        // must match the adapter's pages.
        requireView().findViewById<SlidingTabLayout>(R.id.calendar_tab_layout).setViewPager(requireView().findViewById(R.id.calendar_view_page), activity?.resources?.getStringArray(R.array.calendar_titles))
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, requireView().findViewById<SlidingTabLayout>(R.id.calendar_tab_layout))
    }

    private fun showGuide() {

    }

    companion object {
        fun newInstance(): Fragment {
            return CalendarFragment()
        }
    }

    /**
     * Tracing starts before super.onCreate and ends after it, so the measured span covers the
     * superclass work; onResume and onStart use the same bracketing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(CalendarFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(CalendarFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CalendarFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CalendarFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(CalendarFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CalendarFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(CalendarFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarFragment")
    }

    /**
     * The visibility hint is reported to the session before the superclass updates its own state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CalendarFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
