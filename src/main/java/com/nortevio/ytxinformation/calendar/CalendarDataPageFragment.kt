/*
 * Shows one page of calendar data for a date and list position passed in the fragment's arguments.
 * The fragment builds a pull-to-refresh list and a progress view, then asks the presenter to load
 * data. The presenter answers through the CalendarDataView callbacks, which close the refresh
 * header, switch the progress view between loading, content, empty and error, and replace the list
 * rows. It registers on EventBus from onCreate until onDestroy, so a CalendarResultHolder event
 * for DATA_PAGE can reset the date from the position and reload. Loads are requested when the view
 * is created, when the page first becomes visible, on pull, on load-more, on error click and on
 * that event.
 */
package com.nortevio.ytxinformation.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.ytxinformation.R
import com.nortevio.ytxinformation.datetime.CalendarServiceHelper
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.layout_fragment_calendar_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class CalendarDataPageFragment : SimpleNBLazyFragment<CalendarDataPresenter>(), CalendarDataView {
    /**
     * Stays null until initViews runs, and the callbacks reach it through ?. so a result that
     * arrives before that is dropped.
     */
    private var adapter: CalendarListPlateAdapter? = null
    /**
     * Starts empty, is then filled from the "key" argument, and is overwritten by dataStatus.
     */
    private var date = ""
    /**
     * Index into CalendarServiceHelper.getCalendarData2(), used only by dataStatus to find a new
     * date.
     */
    private var position = 0

    companion object {
        /**
         * The bundle keys "key" and "position" must match the keys read in onCreate, so a renamed
         * key has to change in both places.
         */
        fun newInstance(date: String, position: Int): Fragment {
            val f = CalendarDataPageFragment()
            val bundle = Bundle()
            bundle.putString("key", date)
            bundle.putInt("position", position)
            f.arguments = bundle
            return f
        }
    }

    /**
     * Pull-to-refresh is enabled on the layout while load-more is handled by the adapter, and the
     * progress view stays in its loading state until a presenter callback switches it.
     */
    private fun initViews() {
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setOnRefreshListener { refreshData() }

        // The !! throws if the fragment is not attached, but this runs from onViewCreated, where
        // it is.
        adapter = CalendarListPlateAdapter(context!!)

        adapter?.let { adapter ->
            adapter.setEnableLoadMore(true)
            adapter.setLoadMoreView(NBLoadMoreView(20))
            // The adapter calls loadMoreData when the list in recycler_view scrolls to its end.
            adapter.setOnLoadMoreListener({ loadMoreData() }, recycler_view)
            adapter.onItemClickListener = CalendarItemClickListener
        }

        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        progress_content.showProgress()

        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            // Clicking the empty state does nothing; only the error state retries.
            override fun onEmptyClick() {
            }

            override fun onErrorClick() {
                refreshData()
            }
        })
    }

    private fun refreshData() {
        // The boolean is the only thing that separates a fresh load (false) from loadMoreData
        // (true).
        presenter.loadCalendarData(date, false)
    }

    private fun loadMoreData() {
        presenter.loadCalendarData(date, true)
    }

    override fun showLoading() {
        // Rather than showing a spinner, this marks the adapter's load-more footer as ended.
        adapter?.loadMoreEnd()
    }

    override fun hideLoading() {
        // The null checks cover callbacks that arrive after the view is gone, when the synthetic
        // view lookups return null.
        if (refresh_layout != null && refresh_layout.isRefreshing) {
            refresh_layout.finishRefresh()
        }
        if (progress_content != null) {
            progress_content.showContent()
        }
    }

    override fun showEmpty() {
        if (refresh_layout != null && refresh_layout.isRefreshing) {
            refresh_layout.finishRefresh()
        }
        if (progress_content != null) {
            progress_content.showEmpty()
        }
    }

    override fun showError() {
        if (refresh_layout != null && refresh_layout.isRefreshing) {
            refresh_layout.finishRefresh()
        }
        if (progress_content != null) {
            progress_content.showError()
        }
    }

    override fun showCalendarData(datas: List<CalendarDataBean>) {
        // replaceData swaps out the whole list, so after a load-more every row missing from datas
        // disappears.
        adapter?.replaceData(datas)
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // This second load runs on top of the one started in onViewCreated.
        refreshData()
    }

    override fun createPresenter(): CalendarDataPresenter {
        return CalendarDataPresenter(CalendarDataModel(), this)
    }

    @Subscribe
    fun dataStatus(event: CalendarResultHolder) {
        // Example: if the entry at position is "a|b", date becomes "a". A position past the end of
        // the list throws.
        if (event.result == CalendarTabKey.DATA_PAGE) {
            date = CalendarServiceHelper.getCalendarData2().get(position).split("|")[0]
            refreshData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(CalendarDataPageFragment::class.java.name)
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy means events still arrive between
        // onDestroyView and onDestroy, when the view callbacks see null views.
        EventBus.getDefault().register(this)
        if (arguments != null) {
            // A missing key falls back to an empty date.
            date = requireArguments().getString("key", "")
            position = requireArguments().getInt("position")
        }
        NBSFragmentSession.fragmentOnCreateEnd(CalendarDataPageFragment::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(CalendarDataPageFragment::class.java.name, CalendarDataPageFragment::class.java.name, container)
        val inflate = inflater.inflate(R.layout.layout_fragment_calendar_page, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(CalendarDataPageFragment::class.java.name, CalendarDataPageFragment::class.java.name)
        return inflate
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first so that the adapter and progress view exist before
        // refreshData's results come back.
        initViews()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CalendarDataPageFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CalendarDataPageFragment::class.java.name, CalendarDataPageFragment::class.java.name)
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(CalendarDataPageFragment::class.java.name, CalendarDataPageFragment::class.java.name)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CalendarDataPageFragment::class.java.name, CalendarDataPageFragment::class.java.name)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(CalendarDataPageFragment::class.java.name, CalendarDataPageFragment::class.java.name)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The visibility change is passed to the tracing session before the base fragment handles
        // it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CalendarDataPageFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
