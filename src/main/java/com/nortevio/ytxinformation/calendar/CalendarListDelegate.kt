/*
 * Shows a titled calendar plate list, fetches its rows from the network and lets the user switch
 * between the first five rows and all rows. bindViews runs from onViewCreated and must finish
 * before loadPlateData, because the response handler uses the lateinit views and adapter it sets.
 * loadPlateData cancels any earlier request and maps the response through ResultToPlateList. On
 * the main thread it then fills fullList and collapsedList and shows the content, empty or error
 * state. The loadMore click and onNext share isExpanded so the arrow icon matches the list being
 * shown.
 */
package com.nortevio.ytxinformation.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ViewExtensions
import com.nortevio.ytxinformation.R
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.widget.ProgressContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class CalendarListDelegate(private val title: String) : ViewDelegate<SimplePresenter<*, *>>(), ProgressContent.OnProgressItemClickListener {
    private var spaceView: View? = null
    private lateinit var headerView: RelativeLayout
    private lateinit var titleView: TextView
    private lateinit var progressView: ProgressContent
    private lateinit var loadMore: RelativeLayout
    private lateinit var loadMoreIv: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarListPlateAdapter
    private var subscription: Subscription? = null
    /**
     * Set only when a response has more than five rows.
     */
    private var fullList: List<CalendarDataBean> = ArrayList()
    /**
     * The first five rows of fullList, held as a subList view over the same list.
     */
    private var collapsedList: List<CalendarDataBean> = ArrayList()
    /**
     * True while the five-row list is shown, so the next loadMore tap shows fullList; false while
     * all rows are shown.
     */
    private var isExpanded = true

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_list_calendar, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        spaceView = contentView.findViewById(R.id.view_space)
        headerView = contentView.findViewById<RelativeLayout>(R.id.rl_rank_header)
        titleView = contentView.findViewById<TextView>(R.id.tv_rank_header)
        progressView = contentView.findViewById<ProgressContent>(R.id.progress_content)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        loadMore = contentView.findViewById<RelativeLayout>(R.id.load_more)
        loadMoreIv = contentView.findViewById<ImageView>(R.id.load_more_iv)
        // With no item animator, swapping lists through setNewData redraws without item
        // animations.
        recyclerView.itemAnimator = null
        titleView.text = title

        // Header taps open CalendarDataActivity with a 1000 ms throttle window, so quick repeat
        // taps do not start it several times.
        ViewExtensions.throttleClicks(headerView, 1000L).subscribe { CalendarDataActivity.start(context) }
        progressView.showContent()
        progressView.setProgressItemClickListener(this)
        loadMore.setOnClickListener {
            if (isExpanded) {
                adapter?.setNewData(fullList)
                isExpanded = false
                loadMoreIv?.setBackgroundResource(R.mipmap.load_more_arror_up)
            } else {
                adapter?.setNewData(collapsedList)
                isExpanded = true
                loadMoreIv?.setBackgroundResource(R.mipmap.load_more_arror_down)
            }
        }
        adapter = CalendarListPlateAdapter(context)
        adapter.onItemClickListener = PlateItemClickHandler
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * The empty state takes no action; only the error state retries.
     */
    override fun onEmptyClick() {
    }

    override fun onErrorClick() {
        loadPlateData()
    }

    fun loadPlateData() {
        // Drops a still-running earlier request, so an older response cannot overwrite the list
        // after a retry from onErrorClick.
        cancelSubscription(subscription)
        // Results are observed on the main thread because onNext and onError change views.
        subscription = HttpApiFactory.getNewStockApi().calendarPlateList
                .map(ResultToPlateList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<List<CalendarDataBean>>() {
                    override fun onNext(dataBeanList: List<CalendarDataBean>) {
                        if (dataBeanList.size != 0) {
                            progressView.showContent()
                            val dataList = ArrayList<CalendarDataBean>()
                            for (dataBean in dataBeanList) {
                                dataList.add(dataBean)
                            }
                            // For example, with 8 rows fullList holds all 8 and collapsedList
                            // holds rows 0 to 4. The five rows are shown with a down arrow and
                            // loadMore visible. With 5 or fewer rows, all are shown directly and
                            // loadMore is hidden.
                            if (dataList.size > 5) {
                                //数据大于5条
                                fullList = dataList
                                val collapsedDatabean = dataList.subList(0, 5)
                                collapsedList = collapsedDatabean
                                adapter?.setNewData(collapsedList)
                                // Resets the toggle so a reload starts on the five-row list even
                                // if the previous list was fully shown.
                                isExpanded = true
                                loadMoreIv?.setBackgroundResource(R.mipmap.load_more_arror_down)
                                loadMore!!.visibility = View.VISIBLE
                            } else if (dataList.size == 0) {
                                progressView.showEmpty()
                            } else {
                                adapter?.setNewData(dataList)
                                loadMore!!.visibility = View.GONE
                            }
                        } else {
                            progressView.showEmpty()
                        }
                    }

                    override fun onError(exception: ApiException?) {
                        exception?.printStackTrace()
                        progressView.showError()
                    }
                })
    }

    /**
     * Unsubscribes only when a subscription exists and is still active; null or finished ones are
     * left alone.
     */
    fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
}
