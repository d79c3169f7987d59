/*
 * Shows a topic page: the topic id from the launch intent feeds a list fragment and two zipped
 * HTTP requests, and their merged ColumnDetailInfo fills the header and a paired stock list in
 * initView. Quote subscriptions for those stocks are built and cancelled inside quoteClient.post
 * tasks. They are renewed in onResume and released in onStop and onDestroy. StockUpdateEvent posts
 * update the cached stocks, and a one-second debounced runnable copies the cached quotes into the
 * shown stocks and redraws the adapter. initView dereferences columnDetail with !!, so it runs
 * only after loadData has set that field.
 */
package com.mt.trader.app.module.topic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.logutil.LogUtil
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendStockAdapter
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.ChoiceMainSubject
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo
import com.sina.ggt.httpprovider.data.course.TopicAttr
import com.sina.ggt.httpprovider.data.course.TopicStock
import com.sina.ggt.widget.NBLoadMoreView

import java.util.Date

import kotlinx.android.synthetic.main.activity_topic_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

/**
 * @Description 新闻专题页
 */
@NBSInstrumented
class TopicDetailActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    /**
     * Merged topic detail; it stays null until loadData's onNext assigns it, and initView depends
     * on it being set.
     */
    private var columnDetail: ColumnDetailInfo? = null

    private var topicId: String? = null
    private val handler: Handler = Handler()

    /**
     * Stocks shown in ry_news_stock; it is empty until initView replaces it, and the subscribe,
     * release and refresh paths skip their work while it is empty.
     */
    private var stocks: MutableList<Stock> = ArrayList()
    /**
     * The current quote subscription group; subscribeQuotes replaces it and releaseSubscription
     * cancels it, both inside quoteClient.post tasks.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    private var stockAdapter: RecommendStockAdapter? = null
    /**
     * True while refreshRunnable is queued, so a burst of updates within one second produces a
     * single redraw.
     */
    private var refreshPending = false

    companion object Launcher {

        private var topicIdKey: String = "KEY_TOPIC_DATA_ID"

        fun getExtraKey(): String {
            return topicIdKey
        }

        /**
         * Stores the id under the same key that onCreate reads back from the intent extras.
         */
        fun startTopicDetail(context: Context, topicID: String) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(getExtraKey(), topicID)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(TopicDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)
        // This is null if the activity was started without the extra, and the null id is still
        // passed to the fragment and to both requests.
        topicId = intent.extras?.getString(topicIdKey)
        val recommendListFragment = RecommendListFragment.newInstance(topicId)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fg_article_list, recommendListFragment, RecommendListFragment::class.java.name)
                .commit()
        // The fragment loads on its own, while the header and the stocks appear only when the zip
        // in loadData emits.
        loadData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicDetailActivity::class.java.name)
        super.onResume()
        // On the first resume stocks is still empty, so this returns at once and initView
        // subscribes later. Later resumes renew the subscription that onStop released.
        scheduleSubscription(stocks)
        // The guard avoids registering twice, which EventBus rejects, when onResume runs again
        // without onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicDetailActivity::class.java.name)
        super.onStop()
        // The release goes through quoteClient.post, the same path scheduleSubscription uses to
        // subscribe.
        if (stocks.isNotEmpty()) NBApplication.getInstance().quoteClient.post {
            releaseSubscription(quoteSubscription)
        }
        // Stops StockUpdateEvent delivery while the page is not visible.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Releases again in case onStop did not; releaseSubscription skips groups that are already
        // cancelled, so the repeat does nothing more.
        if (stocks.isNotEmpty()) NBApplication.getInstance().quoteClient.post {
            releaseSubscription(quoteSubscription)
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicDetailActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    @SuppressLint("WrongConstant")
    private fun initView() {
        StatusBarUtil.setStatusBarTransparent(this)
        StatusBarUtil.setStatusBarDarkIconMode(false, true, this)
        // One LayoutParams object, with its height set to the status bar height, is shared by both
        // spacer views.
        val layoutParams = view_status_bar.layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        view_status_bar.layoutParams = layoutParams
        view_status_bar2.layoutParams = layoutParams

        iv_back.onClick {
            finish()
        }

        // This runs only from loadData's onNext, after columnDetail has been assigned.
        tv_topic_name1.text = columnDetail!!.name
        tv_topic_name2.text = columnDetail!!.name
        tv_subject_introduction.text = columnDetail!!.introduction

        nsv_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, scrollX, scrollY, _, _ ->
            val headerHeight = ll_topic_header.height
            // Gives the fraction of the header scrolled away: with a 400 px header, scrollY 200
            // gives 0.5, and past 400 the value exceeds 1 and updateTitleAlpha caps it.
            val alpha = scrollY.toFloat() / headerHeight
            updateTitleAlpha(alpha)
        })
        // Stays -1 if the platform dimen is not found, and that -1 is then passed to touchOffset.
        var statusBarHeight: Int = -1
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        nsv_view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val contentHeight = nsv_view.height// 获取高度
                if (contentHeight != 0) {// 获取 高度== 0 ， 说明未加载
                    // Gives the article container the scroll view's own measured height.
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight)
                    fl_artical_container.layoutParams = layoutParams
                    // The sum of the header and news label heights, for example 300 + 40 = 340 px.
                    val headHeight = ll_topic_header.height + tv_news.height
                    //显示咨询的View
                    nsv_view.setCanScrollY(headHeight)
                    // The two arguments are 45 dp and 45 dp + 45 dp = 90 dp, converted to pixels;
                    // at density 3 they are 135 px and 270 px.
                    nsv_view.setTouchNoScrollRange(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, nsv_view.context.resources.displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, nsv_view.context.resources.displayMetrics) +
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, nsv_view.context.resources.displayMetrics))
                    nsv_view.touchOffset(statusBarHeight)
                    // The listener removes itself after the first layout with a non-zero height,
                    // so the sizing above runs once. The API 16 check picks the newer removal
                    // method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nsv_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        nsv_view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                }
            }

        })

        // Builds Stock objects from the topic attributes, passing 6 to convertAttr2FDStock. This
        // new list replaces the empty one, and later refreshes update this list.
        stocks = columnDetail!!.convertAttr2FDStock(6).toMutableList()
        if (stocks.isEmpty()) {
            ry_news_stock.visibility = View.GONE
        } else {
            ry_news_stock.visibility = View.VISIBLE
            stockAdapter = RecommendStockAdapter()
            // Each row holds a pair of stocks, so the id of the clicked child picks stock1 or
            // stock2 of the pair at that position.
            stockAdapter?.setOnItemChildClickListener { adapter, view, position ->
                when (view?.id) {
                    com.mt.trader.app.R.id.ll_stock1 -> {
                        startActivity(QuotationDetailActivity.createIntent(this, getStockAdapter()?.getItem(position)?.stock1, "article_related"))
                    }
                    com.mt.trader.app.R.id.ll_stock2 -> {
                        startActivity(QuotationDetailActivity.createIntent(this, getStockAdapter()?.getItem(position)?.stock2, "article_related"))
                    }
                }
            }
            stockAdapter?.setLoadMoreView(NBLoadMoreView(20))
            stockAdapter!!.setNewData(RecommendStockAdapter.PairBuilder.buildPairs(stocks, 4))
            ry_news_stock.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            ry_news_stock.adapter = stockAdapter
            // Subscribes now that the list is known, since the earlier call from onResume returned
            // early while the list was empty.
            scheduleSubscription(stocks)
        }
    }

    private fun loadData() {
        // zip waits for both requests and emits one merged ColumnDetailInfo. If either request
        // fails, only onError runs and initView is never called. The requests run on the io
        // scheduler and the result arrives on the main thread, because initView touches views.
        Observable.zip(
                HttpApiFactory.getNewStockApi().getColumnDetailInfo(topicId),
                HttpApiFactory.getNewStockApi().getSubjectsStockList(topicId), ColumnDetailMerger.instance).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<ColumnDetailInfo>() {
                    override fun onNext(it: ColumnDetailInfo) {
                        columnDetail = it
                        initView()
                    }

                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                    }
                })

    }

    /**
     * One posted task cancels the old group and then builds the new one, so this activity holds at
     * most one active group.
     */
    private fun scheduleSubscription(stocks: MutableList<Stock>) {
        if (stocks.isEmpty()) {
            return
        }
        NBApplication.getInstance().quoteClient.post {
            releaseSubscription(quoteSubscription)
            subscribeQuotes(stocks)
        }
    }

    /**
     * A null list leaves quoteSubscription unchanged.
     */
    private fun subscribeQuotes(stocks: List<Stock>?) {
        stocks?.let {
            quoteSubscription = QuoteRequests.buildSubscribeBatchForList(it)
        }
    }

    /**
     * Null or already-cancelled groups are skipped, so the repeated releases from onStop and
     * onDestroy do nothing more.
     */
    private fun releaseSubscription(subscriptionGroup: SubscriptionGroup?) {
        if (subscriptionGroup != null && !subscriptionGroup.isCancelled) {
            subscriptionGroup.cancelAll()
        }
    }

    /**
     * Copies the update into the shared cached Stock, then restores the cached isTop, isFromSina
     * and market values after the copy. An update for a stock missing from the cache is dropped
     * without a refresh.
     */
    private fun applyStockUpdate(stockUpdateStock: Stock?) {
        if (stockUpdateStock == null) return
        val cachedStock = QuoteManager.getInstance().getCachedStock(stockUpdateStock)
        if (cachedStock != null) {
            val topValue = cachedStock.isTop
            val fromSinaValue = cachedStock.isFromSina
            val market = cachedStock.market
            cachedStock.copy(stockUpdateStock)
            cachedStock.isTop = topValue
            cachedStock.isFromSina = fromSinaValue
            cachedStock.market = market
            scheduleRefresh()
        }
    }

    private fun updateTitleAlpha(alpha: Float) {
        // Alpha is capped at 1. Past the 0.5 midpoint the back icon and the status bar switch to
        // dark, so 0.6 gives the black icon and 0.4 the white one.
        rl_title_container.alpha = if (alpha >= 1) 1f else alpha
        if (alpha > 0.5) {
            iv_back.setImageResource(R.mipmap.ic_back_black)
            StatusBarUtil.setStatusBarDarkMode(true, this)
        } else {
            iv_back.setImageResource(R.mipmap.ic_back_wht)
            StatusBarUtil.setStatusBarDarkMode(false, this)
        }
    }

    /**
     * Pulls the latest cached quote into each shown stock while keeping that stock's own market
     * and name through the copy.
     */
    private fun refreshStockQuotes(stocks: List<Stock>?) {
        if (stocks.isNullOrEmpty()) return
        var i = 0
        val size = stocks?.size ?: 0
        while (i < size) {
            val stock = stocks?.get(i)
            val exchange = stock?.market
            val stockName = stock?.name
            val cached = QuoteManager.getInstance().getCachedStock(stock)
            if (cached != null) {
                stock?.copy(cached)
                stock?.market = exchange
                stock?.name = stockName
            }
            i++
        }
    }

    /**
     * Debounces redraws: the first call queues refreshRunnable for 1000 ms, and later calls are
     * ignored until it has run.
     */
    fun scheduleRefresh() {
        if (!refreshPending) {
            refreshPending = true
            handler.postDelayed(refreshRunnable, 1000)
        }
    }

    /**
     * Runs on the looper of the thread that created handler. Clearing refreshPending lets the next
     * update queue another pass.
     */
    private val refreshRunnable = Runnable {
        refreshStockQuotes(stocks)
        stockAdapter?.notifyDataSetChanged()
        refreshPending = false
    }

    /**
     * Called for each quote update while registered. The log line turns dynaQuotation.time, in
     * seconds, into a Date by multiplying it by 1000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun StockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        if (stock.dynaQuotation != null) {
            LogUtil.log("延迟行情log", stockEvent.stock.name + "shijian " + Date(stockEvent.stock.dynaQuotation.time * 1000L).toString())
        }
        applyStockUpdate(stock)
    }


    /**
     * Returns the live list rather than a copy, and initView later replaces it with a new list.
     */
    fun getStocks(): MutableList<Stock> {
        return stocks
    }

    fun getStockAdapter(): RecommendStockAdapter? {

        return stockAdapter
    }

    /**
     * Only sets the field; it neither calls initView nor redraws.
     */
    fun setColumnDetail(columnDetail: ColumnDetailInfo?) {
        this.columnDetail = columnDetail
    }

    /**
     * The zip combiner turns the subject stock list from the second response into TopicStock
     * entries and stores them as the attributes of the first response's data, replacing any it
     * had. Without a stock list, the detail is returned unchanged.
     */
    private class ColumnDetailMerger private constructor() : Func2<Result<ColumnDetailInfo>, Result<ChoiceMainSubject>, ColumnDetailInfo> {
        override fun call(t1: Result<ColumnDetailInfo>, t2: Result<ChoiceMainSubject>): ColumnDetailInfo? {
            if (t2.data?.stock != null) {
                val topicAttr = TopicAttr()
                topicAttr.stock = ArrayList()
                for (stock in t2.data.stock) {
                    val topicStock = TopicStock(stock.code, stock.name, stock.exchange, stock.market)
                    topicAttr.stock!!.add(topicStock)
                }
                t1.data.attributes = topicAttr
            }

            return t1.data
        }

        companion object {
            /**
             * A single instance holding no state is reused for every zip.
             */
            val instance = ColumnDetailMerger()
        }
    }
}
