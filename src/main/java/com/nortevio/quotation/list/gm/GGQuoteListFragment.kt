/*
 * A lazy fragment for the HK market page. It creates nothing until its first onVisible, and then
 * waits a further 200 ms behind a progress view. Each visit registers the fragment with EventBus
 * and registers the index delegate. Each hide undoes both and cancels the stock subscription.
 * EventBus events drive the page from there: DefaultOffWrapper reloads sections, and
 * DefaultOnWrapper subscribes again in one batch to the stocks in StockCache. Each
 * StockUpdateEvent is posted again as a RankStockEvent.
 */
package com.nortevio.quotation.list.gm

import android.os.Bundle
import android.view.View
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.QuoteBannerDelegate
import com.nortevio.quotation.list.QuoteListIndexDelegate
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.event.DefaultOnWrapper
import com.nortevio.quotation.list.event.RankStockEvent
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.model.RankCategory
import com.nortevio.quotation.list.rank.QuoteDelayTipsDelegate
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.nortevio.quotation.list.rank.QuoteRankPlateActivity
import com.nortevio.quotation.list.rank.RankFragment
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_quote_list_gg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * HK quote page, the first tab of the market list: indexes, hot and industry plates and the main
 * board and GEM ranks, each delegate bound into its own container. As on the US page, nothing is
 * created until the fragment first becomes visible.
 */
class GGQuoteListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    //顶部行情
    private var topQuoteDelegate: QuoteListIndexDelegate? = null

    //热门板块
    private var hotPlateDelegate: HotPlateFragment? = null

    //行业板块
    private var industryPlateDelegate: IndustryPlateFragment? = null

    //主板
    private var mainRankDelegate: RankFragment? = null

    //创业板
    private var gemRankDelegate: RankFragment? = null

    private var quoteBannerDelegate: QuoteBannerDelegate? = null
    private var tipsDelegate: QuoteDelayTipsDelegate? = null
    /**
     * The batch subscription built in stockSubEvent. It is cancelled on hide, on destroy and
     * before a new batch is made.
     */
    private var stockSubscription: SubscriptionGroup? = null

    /**
     * Set to false on the first onVisible; later visits only re-register the index delegate and
     * reload.
     */
    private var firstLoad = true

    /**
     * Lets the delayed first-load block see whether the page was hidden during the 200 ms wait.
     */
    private var pageVisible = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_list_gg
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        // Only pull-down refresh is on; loading more at the bottom is switched off.
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setOnRefreshListener(RefreshEventPoster)
    }

    /**
     * Binds each delegate into a container taken from the layout's synthetic views, so the view
     * must exist when this runs. It is called once, from the delayed first-load block. Each header
     * tap opens a list activity with "title" and "rankPage" extras.
     */
    private fun createDelegates() {
        quoteBannerDelegate = QuoteBannerDelegate("hk")
        quoteBannerDelegate?.bindFragment(this, ll_banner)

        //行情指数
        topQuoteDelegate = QuoteListIndexDelegate(0)
        topQuoteDelegate?.bindFragment(this, ll_top_quote_container)

        tipsDelegate = QuoteDelayTipsDelegate()
        tipsDelegate?.bindFragment(this, ll_tips_container)
        tipsDelegate?.refreshTitle()

        //热门板块
        hotPlateDelegate = HotPlateFragment("热门板块", 2)
        hotPlateDelegate?.bindFragment(this, ll_hot_plate_container)
        hotPlateDelegate?.headerClickListener = {
            AnkoInternals.internalStartActivity(requireActivity(), QuoteRankPlateActivity::class.java,
                    arrayOf("title" to "热门板块", "rankPage" to QuoteCategory.GG_HOT))
        }

        //行业板块
        industryPlateDelegate = IndustryPlateFragment("行业板块", 2)
        industryPlateDelegate?.bindFragment(this, ll_industry_container)
        industryPlateDelegate?.headerClickListener = {
            AnkoInternals.internalStartActivity(requireActivity(), QuoteRankPlateActivity::class.java,
                    arrayOf("title" to "行业板块", "rankPage" to QuoteCategory.GG_INDUSTRY))
        }

        //主板
        mainRankDelegate = RankFragment(RankCategory.MAIN).also {
            it.bindFragment(this, ll_main_rank_container)
            // The two arguments the rank header passes are not used; the same category always
            // opens.
            it.headerClickListener = { _, _ ->
                AnkoInternals.internalStartActivity(requireActivity(), QuoteRankActivity::class.java,
                        arrayOf("title" to RankCategory.MAIN.label, "rankPage" to PlateType.GG_ZB))
            }
        }

        //创业板
        gemRankDelegate = RankFragment(RankCategory.GEM).also {
            it.bindFragment(this, ll_gem_rank_container)
            it.headerClickListener = { _, _ ->
                AnkoInternals.internalStartActivity(requireActivity(), QuoteRankActivity::class.java,
                        arrayOf("title" to RankCategory.GEM.label, "rankPage" to PlateType.GG_CY))
            }
        }
    }

    /**
     * Reloads every section except the index delegate. finishRefresh is called right after the
     * load calls return, so the refresh indicator stops straight away.
     */
    private fun refreshDelegates() {
        hotPlateDelegate?.loadData()
        industryPlateDelegate?.loadData()
        mainRankDelegate?.loadData()
        gemRankDelegate?.loadData()
        quoteBannerDelegate?.loadBanner()
        refresh_layout.finishRefresh()
    }

    private fun cancelStockSubscription() {
        stockSubscription?.cancelAll()
    }

    override fun onInvisible() {
        super.onInvisible()
        pageVisible = false
        // This must pair with register in onVisible, because EventBus throws when a subscriber is
        // registered twice.
        EventBus.getDefault().unregister(this)
        topQuoteDelegate?.unregister2()
        // While the page is hidden, stock pushes stop; a later DefaultOnWrapper event builds a new
        // batch.
        cancelStockSubscription()
    }

    override fun onVisible() {
        super.onVisible()
        pageVisible = true
        EventBus.getDefault().register(this)
        if (firstLoad) {
            firstLoad = false
            pc.showProgress()
            // The view may be gone after the 200 ms delay. In that case firstLoad is set back to
            // true, so the next onVisible tries again.
            view!!.postDelayed({
                if (view == null) {
                    firstLoad = true
                    return@postDelayed
                }
                pc.showContent()
                createDelegates()
                refreshDelegates()
                // If the page was hidden during the delay, onInvisible has already run.
                // Registering now would leave the index delegate registered while the page is
                // hidden.
                if (pageVisible) topQuoteDelegate?.register2()
            }, 200)
        } else {
            // Later visits skip creation; they only register the index delegate again and reload.
            topQuoteDelegate?.register2()
            refreshDelegates()
        }
        // On the first visit tipsDelegate is still null here, and createDelegates refreshes its
        // title instead.
        tipsDelegate?.refreshTitle()
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // true comes from pull-to-refresh and reloads every section; false only the hot plates.
        if (event.enabled) {
            refreshDelegates()
        } else {
            hotPlateDelegate?.loadData()
        }
    }

    @Subscribe
    fun stockSubEvent(subStock: DefaultOnWrapper) {
        if (subStock.enabled) {
            cancelStockSubscription()
            val stockList = StockCache.getStockList()
            // With an empty cache no batch is built, and the field keeps the group that was just
            // cancelled.
            if (stockList.isNotEmpty()) stockSubscription = QuoteRequests.buildSubscribeBatchForList(stockList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroy also cancels any subscription still held.
        cancelStockSubscription()
    }

    /**
     * MAIN delivers the update on the main thread. The event is posted again as a RankStockEvent
     * so that its subscribers get it on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        EventBus.getDefault().post(RankStockEvent(stockEvent.stock))
    }
}
