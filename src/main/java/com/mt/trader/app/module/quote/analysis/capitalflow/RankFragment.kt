/*
 * Shows a main-force ranking list for one index market. Four radio buttons switch between an
 * overall list and three index sub-lists, and each list is fetched only when first needed. The
 * radio listener sets currentTypeKey and selectedIndex, then either shows the cached list or calls
 * requestRankData. requestRankData picks the HK or US endpoint by market and stores a non-empty
 * response in the cache slot chosen by selectedIndex. Tapping a row opens stock detail, and
 * tapping the header or root opens the full ranking screen at the selected tab.
 */
package com.mt.trader.app.module.quote.analysis.capitalflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.quotation.list.IndexTab
import com.nortevio.quotation.list.RankTab
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.IndexTitleProvider
import com.mt.trader.app.module.quote.analysis.QuotationAnalysisRankActivity
import com.mt.trader.app.module.quote.analysis.adapter.QuotationAnalysisMainAdapter
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.QuotationAnalysisListModel
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ProgressContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

//主力排行大标题下的列表
class RankFragment(val market: IndexTab?) :
    ViewDelegate<SimplePresenter<*, *>>() {
    /**
     * Nullable and always used with a safe call, so the progress, empty and error states are
     * simply skipped if the layout has no such view.
     */
    private var progressContent: ProgressContent? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: QuotationAnalysisMainAdapter
    private lateinit var headView: TextView
    private lateinit var clRankRoot: ConstraintLayout
    private lateinit var scrollView: NewHorizontalScrollView
    private lateinit var radioGroup: RadioGroup
    private lateinit var rb1: RadioButton
    private lateinit var rb2: RadioButton
    private lateinit var rb3: RadioButton
    private lateinit var rb4: RadioButton
    /**
     * Tab titles from IndexTitleProvider for this market; setRadioTexts reads indices 0 to 3, so
     * the array must hold at least four names.
     */
    private lateinit var indexArr: Array<String>
    private lateinit var model: IndexTitleProvider//标题的方法
    /**
     * The single in-flight ranking request; it is cancelled before each new request or tab switch.
     */
    private var rankSubscription: Subscription? = null
    /**
     * The four lists below are per-tab caches; null means that tab has not yet had a non-empty
     * successful response, so selecting it triggers a request.
     */
    private var allRankList: List<QuotationAnalysisListModel>? = null
    private var nasdaqRankList: List<QuotationAnalysisListModel>? = null
    private var dowJonesRankList: List<QuotationAnalysisListModel>? = null
    private var sp500RankList: List<QuotationAnalysisListModel>? = null
    /**
     * The index key sent to the API; it stays "all" for the first tab in both markets.
     */
    private var currentTypeKey: String = "all"//全部
    /**
     * 0 to 3 in radio button order; it picks the cache slot for a response and is passed on to the
     * full ranking screen.
     */
    var selectedIndex = 0//默认时
        private set
    /**
     * RadioButton设置文字
     */
    private fun setRadioTexts(ss: Array<String>) {
        // Each pass assigns the same four texts from ss[0] to ss[3].
        for (s in ss) {
            rb1.text = ss[0]
            rb2.text = ss[1]
            rb3.text = ss[2]
            rb4.text = ss[3]
        }
    }
    /**
     * RadioGroup监听
     */
    private fun setupRadioGroup() {
        setRadioTexts(indexArr)
        // Worked case: in the HK market, checking rb_dowJones sets the key to "hengsheng" and the
        // index to 1. If dowJonesRankList is null, it requests mainForceRank, otherwise it shows
        // the cache. In other markets the same button uses "DJIA" and mainForceRankUs.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Cancelling first stops an older response from arriving after selectedIndex has
                // changed and being stored in the wrong tab's cache.
                cancelSubscription(rankSubscription)
                // Clears any empty or error state left by the previous tab before a cached list is
                // shown; the request path then switches to progress.
                progressContent?.showContent()
                when (checkedId) {
                    R.id.rb_all -> {
                        currentTypeKey = "all"
                        selectedIndex = 0
                        if (allRankList == null) {
                            requestRankData()
                            return
                        }
                        adapter.setNewData(allRankList)
                    }
                    R.id.rb_dowJones -> {
                        currentTypeKey = if (market == IndexTab.INDEXHK) "hengsheng" else "DJIA"
                        selectedIndex = 1
                        if (dowJonesRankList == null) {
                            requestRankData()
                            return
                        }
                        adapter.setNewData(dowJonesRankList)
                    }
                    R.id.rb_nasdaq -> {
                        currentTypeKey = if (market == IndexTab.INDEXHK) "guoqi" else "IXIC"
                        selectedIndex = 2
                        if (nasdaqRankList == null) {
                            requestRankData()
                            return
                        }
                        adapter.setNewData(nasdaqRankList)
                    }
                    R.id.rb_sp500 -> {
                        selectedIndex = 3
                        currentTypeKey = if (market == IndexTab.INDEXHK) "hongchou" else "SPX"
                        if (sp500RankList == null) {
                            requestRankData()
                            return
                        }
                        adapter.setNewData(sp500RankList)
                    }
                }
            }
        })
    }
    /**
     * 列表设置
     */
    private fun setupRecyclerView() {
        // The adapter is created before setupRadioGroup installs its listener, so the listener can
        // always call setNewData.
        adapter = QuotationAnalysisMainAdapter()
        // Lets the adapter follow the shared horizontal scroll view, which presumably keeps
        // scrollable columns aligned with the header.
        adapter.subscribeScrollView(scrollView)
        // Builds a Stock from the row's name, symbol, market and exchange and opens its detail
        // screen with source "other".
        adapter.clickListener = { it ->
            val stock = Stock()
            stock.name = it.name
            stock.symbol = it.symbol
            stock.market = it.market
            stock.exchange = it.exchange
            context.startActivity(
                QuotationDetailActivity.createIntent(
                    context,
                    stock,
                    "other"
                )
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Tapping the empty or error placeholder retries the request for the current tab.
        progressContent?.setProgressItemClickListener(object :
            ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                requestRankData()
            }

            override fun onErrorClick() {
                requestRankData()
            }
        })
    }
    /**
     *  初始赋值
     */
    private fun initViews() {
        // model must already be assigned, which onViewCreated does before initData.
        indexArr = model.getTabNames(market)
        rb1 = findViewById(R.id.rb_all) as RadioButton
        rb2 = findViewById(R.id.rb_dowJones) as RadioButton
        rb3 = findViewById(R.id.rb_nasdaq) as RadioButton
        rb4 = findViewById(R.id.rb_sp500) as RadioButton
        headView = findViewById(R.id.tv_rank_header) as TextView
        scrollView = findViewById(R.id.scroll_view) as NewHorizontalScrollView
        recyclerView = findViewById(R.id.rank_recycler_view) as RecyclerView
        radioGroup = findViewById(R.id.radio_group) as RadioGroup
        progressContent = findViewById(R.id.progress_fragment) as ProgressContent
        clRankRoot = findViewById(R.id.cl_rank_root) as ConstraintLayout
        // The header text and the whole root layout both open the full ranking screen.
        headView.click {
            openRankActivity()
        }
        clRankRoot.click {
            openRankActivity()
        }
        setupRecyclerView()
        setupRadioGroup()
    }
    private fun initData() {
        initViews()
    }
    private fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
    /**
     * The index is a child position in radioGroup; a child that is not a RadioButton makes the
     * cast throw.
     */
    fun getRadioButtonAt(index: Int): RadioButton {
        return radioGroup.getChildAt(index) as RadioButton
    }
    /**
     * Passes selectedIndex so the full screen opens on the same tab; market must be non-null here,
     * since !! throws otherwise.
     */
    fun openRankActivity() {
        context.startActivity(
            QuotationAnalysisRankActivity.createIntent(
                context,
                RankTab.MAINFORCE_RANK.value,
                market!!,
                selectedIndex
            )
        )
    }
    /**
     * Inflated with attachToRoot false, so the caller adds the view to the container.
     */
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.delegate_quotation_main_rank, container, false)
    }
    /**
     * 请求港股、美股主力榜接口
     */
    fun requestRankData() {
        // Shows progress before cancelling the old request; the listener's earlier showContent is
        // replaced here.
        progressContent?.showProgress()
        cancelSubscription(rankSubscription)
        // Both endpoints take the same arguments: key, sort field "mainRatio", order "0", page 0
        // and page size 10, so at most the first page is shown.
        val observable = if (market == IndexTab.INDEXHK) {
            //指数值，排序字段，排序，页码，每页个数  "DJIA"-道琼斯  "IXIC"-纳斯达克  "SPX"-标普500  "all"-默认全部,
            HttpApiFactory.getQuoteApi().mainForceRank(
                currentTypeKey, "mainRatio", "0", 0, 10
            )
        } else HttpApiFactory.getQuoteApi().mainForceRankUs(
            currentTypeKey, "mainRatio", "0", 0, 10
        )
        // Results are observed on the main thread because onNext and onError touch views and the
        // adapter.
        rankSubscription = observable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<QuotationAnalysisListModel>>>() {
                override fun onNext(result: Result<List<QuotationAnalysisListModel>>) {
                    progressContent?.showContent()
                    // Null or empty data shows the empty state and is not cached, so selecting the
                    // tab again sends a new request.
                    if (result.data == null || result.data.isEmpty()) {
                        progressContent?.showEmpty()
                        return
                    }
                    // Because every tab switch cancels the pending request, selectedIndex at this
                    // point still matches the tab that made the request.
                    adapter.setNewData(result.data)
                    //保存到一个新的list
                    when (selectedIndex) {
                        0 -> allRankList = result.data
                        1 -> dowJonesRankList = result.data
                        2 -> nasdaqRankList = result.data
                        3 -> sp500RankList = result.data

                    }
                }

                // The superclass handles the error first; the error state then offers retry
                // through onErrorClick. The cache stays null.
                override fun onError(error: ApiException?) {
                    super.onError(error)
                    progressContent?.showError()
                }
            })
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider has to exist before initData, because initViews reads the tab names from
        // it.
        model = IndexTitleProvider()
        initData()
    }
}
