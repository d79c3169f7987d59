/*
 * Shows a pull-to-refresh list of calendar events for one date, loaded through
 * CalendarEventPresenter, which answers by calling the view methods here. newInstance stores the
 * date key and position as arguments, and onCreate reads them back. refreshData and loadMoreData
 * both pass dateKey to the presenter and differ only in the boolean. An EventBus subscription held
 * from onCreate to onDestroy lets a posted CalendarResultHolder re-read the date and reload. Each
 * result callback first ends any running pull-to-refresh.
 */
package com.nortevio.ytxinformation.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.ytxinformation.R
import com.nortevio.ytxinformation.datetime.CalendarServiceHelper
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.data.CalendarEventBean
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class CalendarEventPageFragment : SimpleNBLazyFragment<CalendarEventPresenter>(), CalendarEventView {
    //  加载更多的日期参数
    private var dateKey: String = ""

    //  在日期标题数组中的位置
    private var position: Int = 0

    /**
     * Null until initViews runs in onViewCreated; the presenter callbacks use safe calls, so
     * results that arrive earlier are dropped.
     */
    private var listAdapter: CalendarEventPageListAdapter? = null

    /**
     * Uses requireView, so it must run only after onCreateView has returned a view.
     */
    private fun initViews() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Pull-up paging on the layout is off; paging comes from the adapter's load-more listener,
        // and the layout handles only pull-down refresh.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setRefreshHeader(HeaderRefreshView(context))
        refreshLayout.setOnRefreshListener {
            refreshData()
        }

        listAdapter = CalendarEventPageListAdapter(requireContext())
        listAdapter?.setEnableLoadMore(true)
        listAdapter?.setLoadMoreView(NBLoadMoreView(20))
        listAdapter?.setOnLoadMoreListener({
            loadMoreData()
        },
                requireView().findViewById(R.id.recycler_view)
        )

        requireView().findViewById<FixedRecycleView>(R.id.recycler_view).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(this@CalendarEventPageFragment.context, RecyclerView.VERTICAL, false)
        }

        // The list starts in the progress state until the presenter reports content, empty or
        // error. Tapping the error state retries with a full refresh, and tapping the empty state
        // does nothing.
        requireView().findViewById<ProgressContent>(R.id.progress_content).apply {
            showProgress()
            setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                    refreshData()
                }

                override fun onEmptyClick() {
                }
            })
        }
    }

    /**
     * false here and true in loadMoreData are the only difference between the two requests; how
     * the flag is applied is decided in CalendarEventPresenter.
     */
    private fun refreshData() {
        presenter.loadCalendarEvents(dateKey, false)
    }

    private fun loadMoreData() {
        presenter.loadCalendarEvents(dateKey, true)
    }

    /**
     * Uses view? rather than requireView, so nothing happens when the presenter answers after the
     * view is gone, and finishRefresh is called only while a refresh is running.
     */
    private fun finishRefreshing() {
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout?.let {
            if (it.isRefreshing) {
                it.finishRefresh()
            }
        }
    }

    override fun createPresenter(): CalendarEventPresenter {
        return CalendarEventPresenter(CalendarEventModel(), this)
    }

    /**
     * Acts only when result equals EVENT_PAGE. The date is re-read from getCalendarEvent2() at
     * this page's position, so that list needs at least position+1 entries in date|label form.
     */
    @Subscribe
    fun dataStatus(calendarResultHolder: CalendarResultHolder) {
        if (calendarResultHolder.result == CalendarTabKey.EVENT_PAGE) {
            val key = CalendarServiceHelper.getCalendarEvent2()[position].split("|")[0]
            dateKey = key
            refreshData()
        }
    }

    /**
     * Each state callback ends the pull-to-refresh before switching ProgressContent, so the header
     * never stays spinning over an empty, error or content state.
     */
    override fun showEmpty() {
        finishRefreshing()
        view?.findViewById<ProgressContent>(R.id.progress_content)?.showEmpty()
    }

    override fun showError() {
        finishRefreshing()
        view?.findViewById<ProgressContent>(R.id.progress_content)?.showError()
    }

    override fun hideLoading() {
        finishRefreshing()
        view?.findViewById<ProgressContent>(R.id.progress_content)?.showContent()
    }

    companion object {
        /**
         * The date is stored under "key" and becomes dateKey in onCreate; position indexes the
         * title array that dataStatus reads.
         */
        fun newInstance(date: String, position: Int): Fragment {
            return CalendarEventPageFragment().apply {
                arguments = Bundle().apply {
                    putString("key", date)
                    putInt("position", position)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(CalendarEventPageFragment::class.java.name)
        super.onCreate(savedInstanceState)
        // The registration lasts until onDestroy, so dataStatus can run while no view exists; the
        // view callbacks tolerate this through their safe calls.
        EventBus.getDefault().register(this)
        // A missing "key" falls back to an empty string, and a missing position stays 0.
        arguments?.let {
            dateKey = requireArguments().getString("key", "")
        }
        arguments?.let {
            position = requireArguments().getInt("position")
        }
        NBSFragmentSession.fragmentOnCreateEnd(CalendarEventPageFragment::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(CalendarEventPageFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarEventPageFragment", container)
        val inflate = inflater.inflate(R.layout.layout_fragment_event_page, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(CalendarEventPageFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarEventPageFragment")
        return inflate
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The views are set up before the first load so that the callbacks find the adapter and the
     * layouts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        refreshData()
    }

    /**
     * Here showLoading marks the adapter's load-more as ended rather than showing a spinner.
     */
    override fun showLoading() {
        listAdapter?.loadMoreEnd()
    }

    /**
     * replaceData swaps the whole list each time, whether the request came from a refresh or from
     * a load-more.
     */
    override fun showCalendarEvents(datas: List<CalendarEventBean>) {
        finishRefreshing()
        listAdapter?.replaceData(datas)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CalendarEventPageFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CalendarEventPageFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarEventPageFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(CalendarEventPageFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarEventPageFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CalendarEventPageFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarEventPageFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(CalendarEventPageFragment::class.java.name, "com.nortevio.ytxinformation.calendar.CalendarEventPageFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CalendarEventPageFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
