/*
 * Builds the trading home screen: a refreshable page with a fund card, a grid of trade menu
 * entries, and a holdings/orders pager whose two tabs show live counts. Once the view exists,
 * initViewModels wires the screen's ViewModel to currency and fund-card ViewModels. setupAll then
 * runs, either at once or one message-loop turn later when the "lazyLoad" argument is set. It
 * attaches the refresh and click handlers, builds the tabs and pager, and observes LiveData.
 * Account status, order events and counts arrive through LiveData tied to viewLifecycleOwner and
 * update the grid, pager page and tab labels. Clicks and tab switches send analytics events whose
 * names depend on the account type and security type.
 */
package com.velretro.trade.module.main

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.google.android.material.tabs.TabLayout
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.velretro.trade.R
import com.velretro.trade.module.main.fundcard.FundCardPageFragment
import com.velretro.trade.module.main.menu.QeGridAdapter
import com.velretro.trade.module.main.menu.TradeMenu
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.gridViewPager.GridViewPager

class TradeMainFragment : BaseVMFragment<TradeMainViewModel>() {

    override fun getLayoutResId() = R.layout.fragment_trademain_container
    override fun isLazyLoadEnabled() = true

    private lateinit var tvHoldCount: TextView
    private lateinit var tvComissCount: TextView
    private lateinit var currencyViewModel: TradeCurrencyViewModel
    /**
     * Null until the first account status arrives; setupGridAdapter keeps it so repeated statuses
     * with the same flag don't rebuild the grid.
     */
    private var gridAdapter: QeGridAdapter? = null
    /**
     * Last content height of the nested scroll view that the pager was sized for; 0 until the
     * first usable layout pass.
     */
    private var nestedHeight = 0
    /**
     * Used only to defer setupAll; onDestroyView clears it so a pending post can't run after the
     * view is gone.
     */
    private val handler = Handler()

    // 是否懒加载
    private var lazyLoad = false

    private fun setupAll() {
        setupRefreshAndClicks()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Drops a setupAll posted from onViewCreated that has not run yet.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the lazyLoad check below, because initViewModels is what reads the flag
        // from the arguments.
        initViewModels()
        if (!lazyLoad) {
            setupAll()
        } else {
            // 延迟到下一次消息循环再初始化
            handler.post {
                // handler 可能会在页面快速切走后执行，先判断一下状态
                if (isAdded && this.view != null) {
                    setupAll()
                }
            }
        }
    }

    private fun initViewModels() {
        // Requires the current account type to have at least one currency, since element 0 is
        // taken without a size check.
        currencyViewModel = ViewModelLookup.createViewModel(this, TradeCurrencyViewModel::class.java)!!.apply {
            // 默认选中第一个币种
            setCurrency(TradeAccountManager.getCurrentAccountType().currencies[0])
        }
        val fundCardViewModel = ViewModelLookup.createViewModel(this, FundCardViewModel::class.java)!!
        // Falls back to STK when the "sectType" argument is missing or null.
        val secType = arguments?.get("sectType") as SecType? ?: SecType.STK
        viewModel!!.init(secType, currencyViewModel, fundCardViewModel)
        lazyLoad = arguments?.getBoolean("lazyLoad", false) ?: false
    }

    private fun setupGridAdapter(qeEnabled: Boolean) {
        gridAdapter?.let {
            // Same flag as the existing adapter: keep it and skip the rebuild.
            if (it.qeEnabled == qeEnabled) return
        }
        gridAdapter = QeGridAdapter(qeEnabled = qeEnabled).apply {
            itemClickListener = {
                trackEntryClick(it)
                TradeClient.send(requireActivity(), it.sortOrder)
            }
        }
        // Runs again whenever the flag changes, so the grid gets a fresh adapter with the new
        // qeEnabled value.
        requireView().findViewById<GridViewPager>(R.id.qe_vp).setAdapter(gridAdapter!!)
    }

    private fun setupRefreshAndClicks() {
        (requireView().findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout? ?: return).run {
            setRefreshHeader(HeaderRefreshView(activity, true))
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Reload only starts the fetch; the spinner is stopped later by the portfolio
                    // loading observer in observeViewModel.
                    viewModel!!.reload()
                    //重新查询触发对接内容更新
                    viewModel!!.noticeEvent.value = true
                }
            })
        }

        // 配置TabLayout
        setupTabs()

        requireView().findViewById<View>(R.id.ll_msg_stk_selection).setOnClickListener {
            TradeClient.send(requireActivity(), 36)
        }

        requireView().findViewById<View>(R.id.rl_upgrade).setOnClickListener {
            TradeClient.send(requireActivity(), 47)
            sensorTrack("click_trading_bz_upgrade")
        }
    }

    private fun setupTabs() {
        // 设置卡片
        FragmentNavigator.replace(childFragmentManager, R.id.fl_card_content, currentProvider.getOptionalFragment() ?: FundCardPageFragment())

        //设置ViewPager
        requireView().findViewById<ViewPager>(R.id.order_vp).adapter = TradeMainPageAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.order_vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                trackTabSwitch(position)
            }
        })

        // 控制持仓/委托页面部分的高度
        requireView().findViewById<FixedNestedScrollView>(R.id.nested_sv).addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val contentHeight = bottom - top
            // Early layout passes can report zero height, and sizing from them would give a zero
            // or negative pager height.
            if (contentHeight <= 0) {
                return@addOnLayoutChangeListener
            }
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout1)
            val tabHeight = tabLayout.height
            if (tabHeight <= 0) {
                return@addOnLayoutChangeListener
            }
            // 防止无意义的执行
            if (contentHeight == nestedHeight) {
                return@addOnLayoutChangeListener
            }
            nestedHeight = contentHeight

            val vp = requireView().findViewById<ViewPager>(R.id.order_vp)
            val lp = requireView().findViewById<ViewPager>(R.id.order_vp).layoutParams
            // Pager gets what's left under the tabs, e.g. a 1200px scroll view with a 120px tab
            // strip gives a 1080px pager.
            lp.height = nestedHeight - requireView().findViewById<TabLayout>(R.id.tab_layout1).height
            vp.layoutParams = lp
        }

        val holdTabView = LayoutInflater.from(activity).inflate(R.layout.layout_tab_trade, requireView().findViewById<TabLayout>(R.id.tab_layout1), false)
        holdTabView.findViewById<TextView>(R.id.tv_tab_title).text = "持仓"
        tvHoldCount = holdTabView.findViewById<TextView>(R.id.tv_tab_count)

        val commissionTabView = LayoutInflater.from(activity).inflate(R.layout.layout_tab_trade, requireView().findViewById<TabLayout>(R.id.tab_layout1), false)
        commissionTabView.findViewById<TextView>(R.id.tv_tab_title).text = "委托"
        tvComissCount = commissionTabView.findViewById<TextView>(R.id.tv_tab_count)

        // Tabs are added hold first, then commission, so tab and pager index 0 is holdings and 1
        // is orders; the order observers rely on index 1.
        requireView().findViewById<TabLayout>(R.id.tab_layout1).addTab(requireView().findViewById<TabLayout>(R.id.tab_layout1).newTab().setCustomView(holdTabView))
        requireView().findViewById<TabLayout>(R.id.tab_layout1).addTab(requireView().findViewById<TabLayout>(R.id.tab_layout1).newTab().setCustomView(commissionTabView))
        // Together with the pager listener added at the end, this keeps tab and pager in sync both
        // ways: selecting a tab moves the pager, and swiping the pager selects the tab.
        requireView().findViewById<TabLayout>(R.id.tab_layout1).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                requireView().findViewById<ViewPager>(R.id.order_vp).currentItem = tab!!.position
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        requireView().findViewById<ViewPager>(R.id.order_vp).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tab_layout1)))
    }

    private fun observeViewModel() {
        //刷新完毕
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(viewModel!!.secType.name).loadingLiveData.observe(viewLifecycleOwner, Observer {
            // Any emission of false (loading finished) stops the refresh header, whether the load
            // came from a pull or elsewhere.
            if (!it) {
                (requireView().findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
            }
        })

        // 持仓数量
        val holdCountObserver = Observer<String> {
            // Empty strings are ignored, so the tab keeps the last count shown.
            if (!TextUtils.isEmpty(it)) {
                tvHoldCount.text = it
            }
        }
        // If countText is null or observe throws, the error is printed and the remaining observers
        // are still registered.
        try {
            (viewModel?.countText)!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(holdCountObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 当前活跃委托数量
        val commissionCountObserver = Observer<String> {
            if (!TextUtils.isEmpty(it)) {
                tvComissCount.text = it
            }
        }
        try {
            (viewModel?.countLabel)!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(commissionCountObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 委托成功->切换至委托页面
        OrderManager.placeSuccessEvent.observe(viewLifecycleOwner, Observer {
            // Switches to the orders page (index 1) after any successful order, whatever its
            // security type.
            requireView().findViewById<ViewPager>(R.id.order_vp).currentItem = 1
        })

        // 后续新增委托/委托数据变更,如果是当前证券类型->切换至委托页面
        OrderManager.orderEvent.observe(viewLifecycleOwner, Observer {
            //当前证券类型
            if (it.secType == viewModel?.secType?.name) {
                requireView().findViewById<ViewPager>(R.id.order_vp).currentItem = 1
            }
        })

        // Each status emission decides whether the menu grid is built with qeEnabled;
        // setupGridAdapter skips the rebuild when the flag is unchanged.
        TradeAccountManager.statusLiveData.observe(viewLifecycleOwner, Observer { status ->
            setupGridAdapter(status.supportFu())
        })

        // 股票账户支持公司行动时,根据状态显示消息入口
        if (viewModel!!.secType == SecType.STK && TradeAccountManager.getCurrentAccountType().extra.supportCorpAct) {
            TradeAccountManager.corpActLiveData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<ConstraintLayout>(R.id.ll_msg_stk_selection).visibility = if (it) View.VISIBLE else View.GONE
            })
        }

        observeLiveData({ it!!.marginLiveData }) {
            // The upgrade entry, whose click sends code 47, is shown only while marginLiveData is
            // true.
            requireView().findViewById<RelativeLayout>(R.id.rl_upgrade).visibility = if (it) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun trackEntryClick(menu: TradeMenu) {
        // Maps a menu's sortOrder to the "type" parameter of the click event; any unlisted
        // sortOrder sends an empty string.
        val type = when (menu.sortOrder) {
            29 -> "buy"
            30 -> "sell"
            13 -> "cancel"
            12 -> "search"
            14 -> "detail"
            28 -> "all"
            8 -> "deposit"
            19 -> "myaccount"
            42 -> "IPO"
            21 -> "hbdh"
            33 -> "zjhz"
            else -> ""
        }
        // Buy and sell entries (29, 30) also send an "enter_order" event, or "enter_order_hq" for
        // non-AYERS accounts, on top of the generic click event below.
        when (menu.sortOrder) {
            // 买入、卖出入口
            29, 30 -> {
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName(if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) "enter_order" else "enter_order_hq")
                        .withParam("source", "trading")
                        .track()
            }


        }

        // For example, a margin AYERS account tapping sortOrder 8 sends
        // "click_trading_bz_bzj_icon" with type "deposit", while a non-AYERS futures screen sends
        // "click_trading_hq_futures_icon".
        val eventName: String = when (TradeAccountManager.getCurrentAccountType()) {
            TradeAccountType.AYERS -> if (getTradeAccount().isMarginAcc()) "click_trading_bz_bzj_icon" else "click_trading_bz_icon"
            else -> if (viewModel?.secType == SecType.STK) "click_trading_hq_securities_icon" else "click_trading_hq_futures_icon"
        }

        SensorsDataHelper.SensorsDataBuilder()
                .withEventName(eventName)
                .withParam("type", type)
                .track()
    }

    private fun trackTabSwitch(position: Int) {
        // Position 0 is the holdings tab; any other position counts as orders.
        val type = if (position == 0) "positions" else "entrust"
        // Picks the event name the same way as trackEntryClick: AYERS accounts split on margin,
        // other accounts split on STK versus everything else.
        val eventName: String = when (TradeAccountManager.getCurrentAccountType()) {
            TradeAccountType.AYERS -> if (getTradeAccount().isMarginAcc()) "click_trading_bz_bzj_bottomtab" else "click_trading_bz_bottomtab"
            else -> if (viewModel?.secType == SecType.STK) "click_trading_hq_securities_bottomtab" else "click_trading_hq_futures_bottomtab"
        }
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName(eventName)
                .withParam("type", type)
                .track()
    }

}
