/*
 * Shows the data history for one calendar indicator, which is passed in as a parcelable bean and
 * fetched by its indicatorId through the presenter. onCreate must restore the bean before
 * onViewCreated runs initView, which binds the header and wires pull-to-refresh and adapter
 * load-more to requestData and loadMore. Loading starts lazily in onFirstVisible. The presenter
 * then calls back the show methods, and every state callback ends any running pull-to-refresh
 * first.
 */
package com.soltetec.newstar.module.headline.calendar.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.ytxinformation.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_calendar_data_detail.*

/**
 * 具体日历数据明细
 */
class CalendarDataDetailFragment : SimpleNBLazyFragment<CalendarDataDetailPresenter>(),
    CalendarDataDetailView {
    private var dataLists = arrayListOf<CalendarDataBean>()
    private lateinit var adapterDetail: CalendarDataDetailAdapter
    // Read by initView and by every request, so it must be set in onCreate before the view exists.
    private lateinit var bean: CalendarDataBean

    companion object {
        /**
         * Stores the bean under the key "data", which onCreate reads back.
         */
        fun newInstance(data: CalendarDataBean): Fragment {
            return CalendarDataDetailFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("data", data)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Requires arguments built by newInstance, because a missing "data" entry makes the !!
            // throw.
            bean = requireArguments().getParcelable("data")!!
            bean.pubTime
        }
    }

    private fun initView() {
        topView.bindData(bean)
        progressContent.setProgressItemClickListener(object :
            ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retrying from the error state shows the spinner again and reloads from scratch.
                progressContent.showProgress()
                requestData()
            }

            override fun onEmptyClick() {
            }

        })
        // Paging is left to the adapter's load-more, so the refresh layout only handles pull-down.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setRefreshHeader(HeaderRefreshView(context))
        refreshLayout.setOnRefreshListener { requestData() }
        adapterDetail = CalendarDataDetailAdapter()
        adapterDetail.setEnableLoadMore(true)
        adapterDetail.setLoadMoreView(NBLoadMoreView(20))
        // The presenter answers every load-more with showLoadMoreEnd, so reaching the bottom only
        // marks the list as complete.
        adapterDetail.setOnLoadMoreListener(
            BaseQuickAdapter.RequestLoadMoreListener { loadMore() },
            recyclerView
        )
        recyclerView.adapter = adapterDetail
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after a layout pass so scrollView has a real height, and then pins ll_data_list
            // to it. Removing the listener keeps this to a single run instead of one on every
            // layout change.
            override fun onGlobalLayout() {
                // scrollView高度确定没变化之后，设置给实际高度.
                val height = scrollView.height
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height
                )
                ll_data_list.layoutParams = params
                scrollView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    private fun requestData() {
        // false asks the presenter for a full fetch whose result replaces the list.
        presenter.requestCalendarData(bean.indicatorId, false)
    }

    private fun loadMore() {
        // true takes the presenter's load-more branch, which fetches nothing.
        presenter.requestCalendarData(bean.indicatorId, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_data_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun showLoading() {
        stopRefreshing()
        progressContent?.showProgress()
    }

    private fun stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        }
    }

    // Called once on first visibility, so no request is made while the fragment stays off screen.
    override fun onFirstVisible() {
        super.onFirstVisible()
        showLoading()
        requestData()
    }

    override fun createPresenter(): CalendarDataDetailPresenter {
        return CalendarDataDetailPresenter(CalendarDataModel(), this)
    }

    override fun showEmpty() {
        stopRefreshing()
        progressContent?.showEmpty()
    }

    override fun showError() {
        stopRefreshing()
        progressContent?.showError()
    }

    override fun showContent() {
        stopRefreshing()
        progressContent?.showContent()
    }

    override fun showLoadMoreEnd() {
        adapterDetail.loadMoreEnd()
    }

    override fun showData(datas: List<CalendarDataBean>) {
        // replaceData swaps in the whole list, so a refresh never appends duplicates.
        adapterDetail.replaceData(datas)
    }

}
