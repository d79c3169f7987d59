/*
 * Builds the ETF page for the "us" and "US" market codes with isHk = false, from delegates each
 * placed into its own LinearLayout container in fragment_quote_list_etf_mg. Unlike the "hk" page
 * it adds a TodayEtfDelegate, which is loaded with the others. onViewCreated wires everything
 * once. onVisible registers on the default EventBus, loads all data through refreshData and
 * notifies the section delegate; onInvisible unregisters and notifies it again. A pull-to-refresh
 * posts DefaultOffWrapper(true), and onRefreshEvent turns any enabled event received while
 * registered into a refreshData call.
 */
package com.nortevio.quotation.list.etf.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.etf.ETFDelegate
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.RankCategory
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotation.list.rank.QuoteDelayTipsDelegate
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.nortevio.quotation.list.rank.RankFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class ETFMGFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    private lateinit var tipsDelegate: QuoteDelayTipsDelegate

    /**
     * The today and ETF list delegates are created with childFragmentManager, so any fragments
     * they add are owned by this page.
     */
    private lateinit var todayEtfDelegate: TodayEtfDelegate
    private lateinit var etfDelegate: EtfHomeDelegate
    private lateinit var overviewDelegate: EtfOverviewDelegate
    private lateinit var sectionDelegate: ETFDelegate

    // 明星ETF
    private var starDelegate: RankFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_quote_list_etf_mg

    /**
     * Setup must complete here: refreshData and onVisible read lateinit delegates and would throw
     * UninitializedPropertyAccessException if called first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRefreshLayout()
        initDelegates()
        setupProgressContent()
    }

    /**
     * A tap on the error state retries through refreshData; a tap on the empty state does nothing.
     */
    private fun setupProgressContent() {
        requireView().findViewById<ProgressContent>(R.id.multi_pc)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onEmptyClick() {
                }

                override fun onErrorClick() {
                    refreshData()
                }
            })
    }

    /**
     * Each delegate except the section one attaches itself with bindFragment to the container
     * whose id it is given.
     */
    private fun initDelegates() {
        todayEtfDelegate = TodayEtfDelegate(
            childFragmentManager
        )
        todayEtfDelegate.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_container_today))

        etfDelegate = EtfHomeDelegate(
            "us",
            childFragmentManager
        )
        etfDelegate.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_container_etf))

        overviewDelegate = EtfOverviewDelegate(
            "US"
        )
        overviewDelegate.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_container_overview))

        tipsDelegate = QuoteDelayTipsDelegate()
        tipsDelegate.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_tips_container))

        // 板块榜单
        sectionDelegate = ETFDelegate()
        // The section view is obtained from getView with the container as parent and added by
        // hand. The delegate is then marked non-HK, set visible, given the parent fragment's
        // manager and attached. The safe call skips only the addView when the container is
        // missing.
        requireView().findViewById<LinearLayout>(R.id.ll_container_section)?.addView(
            sectionDelegate.getView(requireView().findViewById<LinearLayout>(R.id.ll_container_section)))
        sectionDelegate.isHk = false
        sectionDelegate.onVisibleChanged(true)
        sectionDelegate.bindFragmentManager(parentFragmentManager)
        sectionDelegate.attach(this)

        //明星ETF
        starDelegate = RankFragment(
            RankCategory.MGSTAR
        ).also {
            it.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_container_star))
            it.headerClickListener = { config, i ->
                RankSortConfig(sortKey = "profit", sortType = SortOrder.DES).apply {
                    sortKey = "profit"
                    sortType = SortOrder.DES
                }
                it.context.startActivity<QuoteRankActivity>(
                    "title" to "明星ETF",
                    "rankPage" to PlateType.MG_ETF_PLATE_COMPONENT,
                    "extra" to "flgmgetf")
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_star")
                    .withParam("type", "usetf")
                    .track()
            }
        }
    }


    private fun setupRefreshLayout() {
        // Load more is disabled on the same layout, so only the pull-down gesture reaches the
        // listener.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshHeader(HeaderRefreshView(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Posting to the bus lets this fragment, via onRefreshEvent, and any other
                // DefaultOffWrapper subscriber refresh from one pull.
                EventBus.getDefault().post(DefaultOffWrapper(true))
                // The header closes immediately after the post and does not wait for the
                // delegates' loads to finish.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        })
    }

    override fun onVisible() {
        super.onVisible()
        // This pairs with the unregister in onInvisible; refresh events reach onRefreshEvent only
        // between the two.
        EventBus.getDefault().register(this)
        refreshData()
        sectionDelegate.dispatchFirstVisible()
        tipsDelegate.refreshTitle()
    }

    private fun refreshData() { // 页面可见、重试及下拉刷新时刷新数据
        // The overview loads first, then the ETF list, today list and star rank. The nullable
        // starDelegate is skipped when it has not been assigned.
        overviewDelegate.refresh()
        etfDelegate.refreshData()
        todayEtfDelegate.loadData()
        starDelegate?.loadData()
    }

    override fun onInvisible() {
        super.onInvisible()
        EventBus.getDefault().unregister(this)
        sectionDelegate.notifyInvisible()
    }


    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // Events with enabled = false are ignored; this page's own pull always sends true.
        if (event.enabled) {
            refreshData()
        }
    }
}
