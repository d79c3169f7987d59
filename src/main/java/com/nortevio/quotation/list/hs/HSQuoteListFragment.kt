/*
 * Shows a lazily loaded market page: index quotes, fund flow, three plate lists, a rise/fall
 * distribution chart, delay tips and a six-tab stock ranking pager. The first onVisible builds the
 * views, shows progress and, 200 ms later, creates the delegates, binds them to their containers
 * and loads data. Later visits only re-register the index delegate. The fragment is registered on
 * EventBus only while visible, so pull-to-refresh (which posts DefaultOffWrapper) reloads data
 * through onRefreshEvent. The ranking tabs and pager select each other, and the ranking header
 * opens a rank activity with the sort for the current page.
 */
package com.nortevio.quotation.list.hs

import android.os.Build
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.QuoteListIndexDelegate
import com.nortevio.quotation.list.bk.BKPlateListFragment
import com.nortevio.quotation.list.bk.BKQuoteListFinanceDelegate
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.fundflow.FundFlowActivity
import com.nortevio.quotation.list.fundflow.FundFlowType
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotation.list.rank.BKPlateRankActivity
import com.nortevio.quotation.list.rank.HSQuoteRankActivity
import com.nortevio.quotation.list.rank.QuoteDelayTipsDelegate
import com.nortevio.quotation.widget.setSelectPos
import com.google.android.material.tabs.TabLayout
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.BKCloudRequest
import com.sina.ggt.httpprovider.data.BKPlateRequest
import com.sina.ggt.httpprovider.data.HSRankQuoteRequest
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.WidgetUtils
import kotlinx.android.synthetic.main.fragment_quote_list_hs.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

class HSQuoteListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    /**
     * Every delegate stays null until setupDelegates runs in the delayed first-load block, so all
     * later uses go through ?. and are skipped before that.
     */
    private var indexDelegate: QuoteListIndexDelegate? = null
    private var financeDelegate: BKQuoteListFinanceDelegate? = null
    private var industryPlateDelegate: BKPlateListFragment? = null
    private var conceptPlateDelegate: BKPlateListFragment? = null
    private var regionPlateDelegate: BKPlateListFragment? = null
    private var distributionDelegate: OverviewDelegate? = null
    private var tipsDelegate: QuoteDelayTipsDelegate? = null

    /**
     * Set false in onVisible before the delayed block runs, so initViews and setupDelegates run
     * once per fragment instance.
     */
    private var firstLoad = true

    /**
     * True between onVisible and onInvisible.
     */
    private var shownToUser = false

    /**
     * Called only from the first-load path, after the layout exists, because each delegate binds
     * to a synthetic container view.
     */
    private fun setupDelegates() {
        indexDelegate = QuoteListIndexDelegate(2).also {
            it.bindFragment(this, ll_top_quote_container)
        }

        financeDelegate = BKQuoteListFinanceDelegate().also {
            it.bindFragment(this, ll_chart_container_flow)
            // The header position is mapped to a fund flow type through
            // FundFlowType.findByPlateGroup before the activity opens.
            it.headerClickListener = { _, position ->
                FundFlowActivity.start(requireActivity(), FundFlowType.findByPlateGroup(position), false)
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_capital").track()
            }
        }

        // The three plate delegates share the ll_hot container. They differ only in group 1, 2 or
        // 3, passed to both requests, and in "position" 0, 1 or 2, which picks the matching page
        // in BKPlateRankActivity.
        industryPlateDelegate = BKPlateListFragment("行业板块", BKPlateRequest(1, indexCode = 3),
                BKCloudRequest(1)).also {
            it.bindFragment(this, ll_hot)
            it.headerClickListener = {
                AnkoInternals.internalStartActivity(requireActivity(), BKPlateRankActivity::class.java, arrayOf("position" to 0))
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_trades").withParam("title", "行业板块-更多").track()
            }
        }

        conceptPlateDelegate = BKPlateListFragment("概念板块", BKPlateRequest(2, indexCode = 3),
                BKCloudRequest(2)).also {
            it.bindFragment(this, ll_hot)
            it.headerClickListener = {
                AnkoInternals.internalStartActivity(requireActivity(), BKPlateRankActivity::class.java, arrayOf("position" to 1))
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_concept").withParam("title", "概念板块-更多").track()
            }
        }

        regionPlateDelegate = BKPlateListFragment("地区板块", BKPlateRequest(3, indexCode = 3),
                BKCloudRequest(3)).also {
            it.bindFragment(this, ll_hot)
            it.headerClickListener = {
                AnkoInternals.internalStartActivity(requireActivity(), BKPlateRankActivity::class.java, arrayOf("position" to 2))
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_district").withParam("title", "地区板块-更多").track()
            }
        }

        distributionDelegate = OverviewDelegate("hs").also {
            it.bindFragment(this, ll_chart_container_distribution)
        }

        // The bottom notification is shown here and again at the end of every onVisible.
        tipsDelegate = QuoteDelayTipsDelegate().also {
            it.bindFragment(this, ll_tips_container)
            it.showBottomNotification()
        }
    }

    /**
     * rankTitles, tipTexts and rankRequests are parallel arrays indexed by pager position and must
     * keep the same six entries. For example, position 3 gives the title "涨速榜", the tip "5分钟涨速"
     * and HSRankQuoteRequest(1000006). The when in the header click and SAttrVal.HSGTTABS.HOT_TABS
     * are indexed the same way.
     */
    private val rankTitles = arrayOf("涨幅榜", "跌幅榜", "换手榜", "涨速榜", "振幅榜", "量比榜")
    private val tipTexts = arrayOf("涨跌幅", "涨跌幅", "换手率", "5分钟涨速", "振幅", "量比")
    private val rankRequests = arrayListOf(
            HSRankQuoteRequest(1101, 0),
            HSRankQuoteRequest(1101, 1),
            HSRankQuoteRequest(1000002),
            HSRankQuoteRequest(1000006),
            HSRankQuoteRequest(1000003),
            HSRankQuoteRequest(1000004))

    private fun initViews() {
        // Pull-to-refresh does not load directly. It posts DefaultOffWrapper(true), and this
        // fragment handles that in onRefreshEvent only while it is registered, which means while
        // visible.
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setOnRefreshListener {
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }

        rl_rank_header.click {
            // The last_px / DES default is kept only if currentItem falls outside 0..5, since
            // every page index below overwrites both fields.
            val rankSortConfig = RankSortConfig(sortKey = "last_px", sortType = SortOrder.DES)
            when (view_pager.currentItem) {
                0 -> {
                    rankSortConfig.sortKey = "px_change_rate"
                    rankSortConfig.sortType = SortOrder.DES
                }
                1 -> {
                    rankSortConfig.sortKey = "px_change_rate"
                    rankSortConfig.sortType = SortOrder.ASC
                }
                2 -> {
                    rankSortConfig.sortKey = "turnover_ratio"
                    rankSortConfig.sortType = SortOrder.DES
                }
                3 -> {
                    rankSortConfig.sortKey = "min5_chgpct"
                    rankSortConfig.sortType = SortOrder.DES
                }
                4 -> {
                    rankSortConfig.sortKey = "amplitude"
                    rankSortConfig.sortType = SortOrder.DES
                }
                5 -> {
                    rankSortConfig.sortKey = "vol_ratio"
                    rankSortConfig.sortType = SortOrder.DES
                }
            }
            // activity may be null once the fragment is detached, and then the click does nothing.
            activity?.let {
                AnkoInternals.internalStartActivity(it, HSQuoteRankActivity::class.java,
                        arrayOf("sortConfig" to rankSortConfig, "title" to rankTitles[view_pager.currentItem]))
            }
        }

        tv_percent_tip.text = rankTitles.first()

        view_pager.apply {
            adapter = RankPagerAdapter(childFragmentManager, rankTitles, rankRequests)
            // Set to the page count, so all six rank pages stay alive and are not rebuilt when the
            // user switches tabs.
            offscreenPageLimit = rankTitles.size
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Position indexes both tipTexts and the analytics tab names, so both must have at
                // least as many entries as there are pages.
                override fun onPageSelected(position: Int) {
                    tv_percent_tip.text = tipTexts[position]
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_market_shsz_hotstock_tab")
                            .withParam("type", SAttrVal.HSGTTABS.HOT_TABS[position])
                            .track()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        rankTitles.forEach {
            tab_layout.addTab(tab_layout.newTab().setText(it))
        }
        //初始化后修改tabs的样式
        val dpLeft = DisplayUtils.dip2px(context, 6f)
        val dpMiddle = 2 * dpLeft
        WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout)
        // context!! throws if the fragment is detached. initViews is reached only from onVisible.
        WidgetUtils.setTextColorListForTabLayout(context!!.resources.getColorStateList(R.color.quote_tab_color_selector), tab_layout)
        WidgetUtils.setLeftMarginForTabLayout(dpMiddle, tab_layout)
        WidgetUtils.setPaddingForTabLayout(dpMiddle, dpMiddle, dpLeft, dpLeft, tab_layout)
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Together with the page listener below, this keeps the tab and the pager in step
                // in both directions.
                view_pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tab_layout.setSelectPos(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        //排行容器的高度设为scrollView的高度，设置一次后移除监听
        scroll_view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout(): Unit {
                // The synthetic view reference can be null after the view is destroyed, and then
                // the callback returns without doing anything.
                if (scroll_view == null) return
                val scrollHeight = scroll_view.getHeight()
                // A height of 0 means layout has not finished yet. The listener stays attached and
                // tries again on the next pass.
                if (scrollHeight == 0) return
                ll_rank_container.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight)
                // The removal method was renamed at JELLY_BEAN. Removing the listener after the
                // first non-zero height stops later layouts from resetting the params.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    scroll_view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                } else {
                    scroll_view.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    private fun refreshData() {
        // Ends the refresh header at once instead of waiting for the loads. The index delegate is
        // not reloaded here.
        refresh_layout.finishRefresh()

        //涨跌分布
        distributionDelegate?.refresh()

        regionPlateDelegate?.loadData()
        conceptPlateDelegate?.loadData()
        industryPlateDelegate?.loadData()
        financeDelegate?.loadData()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Visibility and EventBus registration are paired: onVisible registers, and this
        // unregisters, so refresh events posted while hidden are not handled.
        EventBus.getDefault().unregister(this)
        shownToUser = false
        indexDelegate?.unregister2()
    }

    /**
     * On the first call, views are built now and delegates later. On later calls, only the index
     * delegate is re-registered.
     */
    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        shownToUser = true
        if (firstLoad) {
            initViews()
            firstLoad = false
            pc.showProgress()
            // The 200 ms delay lets the progress view show before the delegates bind and load. The
            // view null check skips all of it if the view was destroyed in the meantime.
            view?.postDelayed({
                if (view == null) return@postDelayed
                pc.showContent()
                setupDelegates()
                // If the fragment went invisible during the delay, onInvisible ran while
                // indexDelegate was still null. Checking shownToUser keeps the index delegate from
                // registering while hidden.
                if (shownToUser) indexDelegate?.register2()
                refreshData()
            }, 200)
        } else {
            indexDelegate?.register2()
        }

        tipsDelegate?.showBottomNotification()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_list_hs
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        refreshData()
    }
}
