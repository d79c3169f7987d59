/*
 * Shows one news column as a paged list, configured through arguments made by newInstance and read
 * back in onCreate. The view model's results pair a page of news with a flag that tells a further
 * page from a first one. handleNewsResult turns that into replaced or appended adapter rows,
 * collects the stocks the items mention and stores the last item's timestamp. Two more streams
 * feed the adapter extra items and positions to mark pending. Every reload goes through
 * finishLoading(false), from first visibility, a long-idle empty return, event bus events, empty
 * or error clicks and column switches, and the bus is registered only while the fragment is
 * visible.
 */
package com.mt.trader.app.module.news

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.events.BooleanHolder
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.support.widget.HomeNewsLoadMoreView
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ColumnNewsFragment : ListVMFragment<StockNews, ColumnNewsVM>() {

    companion object Factory {
        /**
         * The type argument is stored under col_code and read back into colCode; these keys must
         * stay equal to those read in onCreate.
         */
        fun newInstance(type: String, columnCode: String, autoRefresh: Boolean = false): ColumnNewsFragment {
            val bundle = Bundle()
            val f = ColumnNewsFragment()
            bundle.putString("col_code", type)
            bundle.putString("column_code", columnCode)
            bundle.putBoolean("can_refresh", autoRefresh)
            f.arguments = bundle
            return f
        }
    }

    private fun handleNewsResult(n1: Pair<List<StockNews>, Boolean>) {
        // Rebuilt on every result, so it holds only the stocks of the page just received, each
        // kept once by contains; e.g. items with stocks [A, B], [B] and [C] give A, B, C.
        stockList.clear()
        if (n1.first.size > 0) {
            val newsList = n1.first as ArrayList<StockNews>
            n1.first.forEach { stockNews ->
                stockNews.attribute?.listStocks?.let {
                    if (!it.isEmpty()) {
                        val set = it
                        set.forEach { stock ->
                            if (!stockList.contains(stock)) {
                                stockList.add(stock)
                            }
                        }
                    }
                }
            }
            // Set only for a non-empty page, so an empty page leaves the previous lastPublishTime
            // in place.
            viewModel?.lastPublishTime = n1.first[n1.first.size - 1].sortTimestamp
            // A true flag marks a further page, which is appended only when rows are already
            // shown; a false flag replaces all rows with this page.
            if (n1.second) {
                if (adapter.itemCount > 0) {
                    adapter.addData(n1.first)
                }
            } else {
                adapter.setNewData(n1.first)
            }
        } else if (!n1.second) {
            // An empty first page leaves the adapter data unchanged and only switches to the empty
            // state; an empty next page keeps the rows shown (its end of load-more comes from
            // refreshState).
            requireView().findViewById<ProgressContent>(R.id.progress_home_base_news).showEmpty()
        }
    }

    private var colCode = ""
    /**
     * Public, and true until the first newsLiveData emission has been handled in observeListData.
     */
    var pendingLoad = true
    private val stockList: ArrayList<Stock> = ArrayList()
    /**
     * Assigned in createAdapter and read by createRecyclerView and onViewCreated, so createAdapter
     * must run first or the access throws UninitializedPropertyAccessException.
     */
    lateinit var newsAdapter: ColumnNewsAdapter
    private var columnCode = ""
    private var autoRefresh = false

    /**
     * The code values are what colCode is compared against.
     */
    enum class ColumnType(val code: String, val label: String) {
        YW("exclusive", "实时资讯"), MG("ztcj_124", "美股"), GG("hk.stock", "港股")
    }

    override fun createAdapter(): BaseQuickAdapter<StockNews, *> {
        newsAdapter = if (colCode == ColumnType.YW.code)
            ColumnNewsAdapter(colCode, columnCode)
        else
            ColumnNewsAdapter(colCode, columnCode)
        return newsAdapter
    }

    @SuppressLint("WrongConstant")
    override fun createRecyclerView(): RecyclerView {
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view_home_base_news).adapter = newsAdapter
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view_home_base_news).setHasFixedSize(true)
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view_home_base_news).layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        return requireView().findViewById(R.id.recycler_view_home_base_news)
    }

    override fun observeListData() {
        viewModel?.results?.observe(this, Observer { n1 ->
            handleNewsResult(n1)
        })
        viewModel?.newsLiveData?.observe(this, Observer { htList ->
            newsAdapter.htNewsList = htList as ArrayList<HtNewsBean>
            // The first emission only marks htCardPosition pending; pendingLoad then stays false,
            // so every later emission calls requestHtUpdate instead.
            if (pendingLoad) {
                //first result: mark the card position as pending
                newsAdapter.addPendingPosition(newsAdapter.htCardPosition)
                pendingLoad = false
            } else {
                newsAdapter.requestHtUpdate()
            }
        })
        // Each emitted position is passed to addPendingPosition in list order.
        viewModel?.selectedPositions?.observe(this, Observer { positions ->
            positions.forEach { p ->
                newsAdapter.addPendingPosition(p)
            }
        })
    }

    /**
     * Codes 1, 2 and 3 show content, error and progress; any other value leaves the
     * ProgressContent as it is, and nothing happens when there is no view.
     */
    override fun onStatusChanged(contentStatus: Int) {
        super.onStatusChanged(contentStatus)
        when (contentStatus) {
            1 -> view?.findViewById<ProgressContent>(R.id.progress_home_base_news)?.showContent()
            2 -> view?.findViewById<ProgressContent>(R.id.progress_home_base_news)?.showError()
            3 -> view?.findViewById<ProgressContent>(R.id.progress_home_base_news)?.showProgress()
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home_base_news_with_no_refresh

    fun getNewsCount(): Int {
        // Falls back to 0 when there is no view model; onUserVisible reads 0 as nothing loaded
        // yet.
        return viewModel?.page ?: 0
    }

    fun reloadData() {
        viewModel?.finishLoading(false)
    }

    fun switchColumn(type: String, columnCode: String) {
        // Old rows are cleared only when a view exists and has data, so the previous column's
        // items do not stay on screen while the new one loads.
        if (view != null) {
            val list = adapter.data
            if (list.isNotEmpty()) {
                adapter.setNewData(null)
            }
        }

        // Kept, so a view made again from the back stack starts on this column.
        colCode = type
        this.columnCode = columnCode
        // init comes before finishLoading, the same order onViewCreated and the first
        // onUserVisible use.
        viewModel?.init(type, columnCode)
        viewModel?.finishLoading(false)
    }

    @Subscribe
    fun homeRefreshEvent(homeRefreshEvent: HomeRefreshEvent) {
        viewModel?.finishLoading(false)
    }

    @Subscribe(sticky = true)
    fun loginChange(homeRefreshEvent: BooleanHolder) {
        viewModel?.finishLoading(false)
        EventBus.getDefault().removeStickyEvent(homeRefreshEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Missing keys fall back to empty codes and autoRefresh false.
            colCode = requireArguments().getString("col_code", "")
            columnCode = requireArguments().getString("column_code", "")
            autoRefresh = requireArguments().getBoolean("can_refresh")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //init column code
        viewModel?.init(colCode, columnCode)
        //set loadmore view
        newsAdapter.setLoadMoreView(HomeNewsLoadMoreView(20))
        //reload when the empty or error state is clicked
        requireView().findViewById<ProgressContent>(R.id.progress_home_base_news)?.setProgressItemClickListener(object :
                ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                viewModel?.finishLoading(false)
            }

            override fun onErrorClick() {
                viewModel?.finishLoading(false)
            }
        })
        // With no item animator, row changes from setNewData, addData and adapter updates appear
        // without animation.
        recyclerView.itemAnimator = null
    }

    override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
        // While unregistered, posted HomeRefreshEvent instances are missed; a sticky BooleanHolder
        // stays posted and reaches loginChange on the next register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private var lastResumeTime = 0L

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // The first visibility always loads and starts the timer.
        if (isFirstVisible) {
            viewModel?.finishLoading(false)
        }
        if (isFirstVisible) {
            lastResumeTime = System.currentTimeMillis()
        } else {
            // lastResumeTime is reset on every later visibility, so the 600000 ms gap runs from
            // the previous time the fragment became visible; e.g. visible at 0 and again at 11
            // minutes with page 0 and autoRefresh true reloads, while again at 5 minutes only
            // updates the time.
            val time = System.currentTimeMillis()
            //距上次超过10分钟，无数据，且可刷新，刷新一次
            if (time - lastResumeTime >= 10 * 60 * 1000 && getNewsCount() == 0 && autoRefresh){
                lastResumeTime = time
                viewModel?.finishLoading(false)
            }else {
                lastResumeTime = time
            }
        }
        // The isRegistered guard matters because EventBus throws when an already registered
        // subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
