/*
 * Shows the stocks of one industry in a pull-to-refresh list and acts as the view that
 * DetailPresenter drives. onViewCreated reads the industry, hands it to the presenter, then builds
 * the title bar, the sortable column header and the list. Pull-to-refresh and header taps go to
 * the presenter, and its callbacks (showStocks, showEmpty, showError and the rest) update the list
 * and the progress widget. The list adapter sits inside a HeaderAndFooterWrapper that holds a
 * clickable footer, and an observer passes the adapter's changes on to the wrapper. canSeeFooter
 * decides whether the footer is shown, from UserManager's isEnabled flag and the industry's
 * exchange.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.freelogin.FreeLoginManager
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.ngt.refreshlayout.RefreshHeader
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.callback.OptionalListener
import com.mt.trader.app.module.quote.optional.view.OpticalStockListHeadWrap
import com.mt.trader.app.module.tradehelper.TradeHelper
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.support.widget.HeaderAndFooterWrapper
import com.mt.trader.app.util.FootSpanBuilder
import com.sina.ggt.widget.ProgressContent

/**
 * 行情列表-详情
 */
class FhsQuoteListDetailFragment : NBLazyFragment<DetailPresenter>(), FhsQuoteListDetailView {
    /**
     * Set in readIndustryArgs during onViewCreated, so members that read it rely on that having
     * run.
     */
    private lateinit var industry: Industry

    private var headerAndFooterWrapper: HeaderAndFooterWrapper? = null
    private var footView: View? = null
    private lateinit var adapter: FhsQuoteListDetailAdapter

    /**
     * The RecyclerView's adapter is the wrapper, not this adapter, so a full change in the adapter
     * only reaches the screen through this forwarding.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            headerWrapper?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (headerAndFooterWrapper != null) {
            // The observer is registered in addFootView, the same step that creates the wrapper,
            // so a non-null wrapper means there is a registration to undo.
            adapter.unregisterAdapterDataObserver(adapterDataObserver)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("key_industry", industry)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readIndustryArgs(savedInstanceState)
        initViews()
    }

    override fun createPresenter() = DetailPresenter(FhsQuoteListDetailModel(), this)

    override fun getLayoutId() = R.layout.fragment_fhs_quote_list_detail

    /**
     * Prefers the saved state, so a recreated fragment keeps its industry. Otherwise it needs the
     * arguments set by FhsQuoteListDetailFactory: requireArguments throws if there are none, and
     * !! throws if the key is missing.
     */
    private fun readIndustryArgs(savedInstanceState: Bundle?) {
        industry = (savedInstanceState?.getParcelable<Industry>("key_industry")
            ?: requireArguments().getParcelable<Parcelable>("key_industry")!! as Industry)
        // The presenter gets the industry here, before any refresh or sort request can reach it.
        presenter.mIndustry = industry
    }

    private fun initViews() {
        // initTitleBar and initOpticalHead read industry, so this must run after readIndustryArgs.
        bindProgressListener()
        initTitleBar()
        initOpticalHead()
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setHeaderView(
            RefreshHeader(
                requireActivity()
            )
        )
        // Only pull-down refresh is offered; paging by load-more is turned off.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadmore(false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    presenter.refresh()
                }
            })
        initRecycleView()
    }

    private fun initOpticalHead() {
        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw)
            .clearLatestPriceIcon()
        // The header's starting sort arrow follows the industry: an upDown of 1 selects HighDown,
        // and any other value selects DownHigh.
        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw)
            .setCurrentTitleBarRaiseAndDownState(
                if (industry.upDown.toInt() == 1) TrendMode.HighDown
                else TrendMode.DownHigh
            )
        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw)
            .setTabClickListener(object : OptionalListener {
                override fun onStocksUpdated(quoteSortType: TrendMode) {
                    // A header tab tap sends the chosen order to the presenter; removal events are
                    // ignored.
                    presenter.changeSortType(quoteSortType)
                }

                override fun onStocksRemoved(quoteSortType: TrendMode) {
                }
            })
    }

    /**
     * 绑定进度条事件监听
     */
    private fun bindProgressListener() {
        requireView().findViewById<ProgressContent>(R.id.progress_widget)
            .setProgressItemClickListener(object :
                ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                }

                override fun onEmptyClick() {
                }
            })
    }

    /**
     * 初始化标题
     */
    private fun initTitleBar() {
        requireView().findViewById<TitleBar>(R.id.title_bar).run {
            setTitle(industry.name)
        }
    }

    private fun initRecycleView() {
        // The adapter receives both the RecyclerView and this fragment.
        adapter = FhsQuoteListDetailAdapter(requireView().findViewById(R.id.rc), this)
        // A tapped row opens QuotationDetailActivity for that stock, with "market" as the source
        // tag.
        adapter.setItemClickListener { data ->
            startActivity(
                QuotationDetailActivity.createIntent(
                    activity,
                    data,
                    "market"
                )
            )
        }

        adapter.setItemClickListener { data ->
            startActivity(
                QuotationDetailActivity.createIntent(
                    activity,
                    data,
                    "market"
                )
            )
        }
        // addFootView has to run first, because it creates the wrapper that is set as the
        // RecyclerView's adapter on the next line.
        addFootView()
        requireView().findViewById<RecyclerView>(R.id.rc).adapter = headerAndFooterWrapper
        requireView().findViewById<RecyclerView>(R.id.rc).layoutManager =
            LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.VERTICAL }
        requireView().findViewById<RecyclerView>(R.id.rc)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val llm = requireView().findViewById<RecyclerView>(R.id.rc)
                        .layoutManager as LinearLayoutManager
                    // Returns 0 only when the first row is fully on screen; otherwise, including
                    // the -1 returned when no row is fully visible, the else branch runs.
                    val firstCompletelyPos = llm.findFirstCompletelyVisibleItemPosition()//屏幕中第一个完全显示的表项的下表position

                    // At the top of the list the shadow is hidden and the header's cut line shows;
                    // once scrolled, the shadow takes over from the cut line.
                    if (firstCompletelyPos == 0) {
                        requireView().findViewById<View>(R.id.shadow_top).visibility = View.GONE

                        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw)
                            .showCutLine()
                    } else {
                        requireView().findViewById<View>(R.id.shadow_top).visibility = View.VISIBLE

                        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw)
                            .hideCutLine()
                    }
                }
            })

        // The footer is always added in addFootView, so this removes it again when canSeeFooter is
        // false.
        updateFootView()
    }

    private fun addFootView() {
        // Inflated with no parent because the wrapper, not a ViewGroup, takes ownership of the
        // view.
        footView = LayoutInflater.from(activity).inflate(R.layout.item_gg_tab_foot_view, null).apply {
            findViewById<TextView>(R.id.item_gg_foot_tv)?.let { footTv ->
                footTv.text = FootSpanBuilder.buildFootSpan(activity, object:
                    FootSpanBuilder.FootClickListener {
                    override fun onFootClick() {
                        openLoginOrTrade()
                    }
                })
                // Without LinkMovementMethod the clickable span set above would not receive taps.
                footTv.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        headerAndFooterWrapper = HeaderAndFooterWrapper(adapter)
        headerAndFooterWrapper!!.addFooterView(footView)
        adapter.registerAdapterDataObserver(adapterDataObserver)
    }

    private fun updateFootView() {
        if (canSeeFooter()) {
            // Checking footerCount keeps repeated calls, such as from showKickedOut, from adding
            // the same footer twice.
            if (headerAndFooterWrapper != null && headerAndFooterWrapper!!.footerCount == 0) {
                headerAndFooterWrapper?.addFooterView(footView)
            }
        } else {
            headerAndFooterWrapper?.clearFooterViews()
        }
    }

    private fun canSeeFooter(): Boolean {
        // The same as requiring both !isEnabled and exchange == "HKEX". An industry on "HKEX" with
        // isEnabled false shows the footer; isEnabled true or any other exchange hides it.
        return !(UserManager.getInstance().isEnabled || industry.exchange != "HKEX")
    }

    // ====================================
    // 公共方法
    // ====================================

    /**
     * 显示股票列表
     */
    override fun showStocks(data: List<Stock>?) {
        adapter.setItems(data)
        // view? is used because presenter callbacks can arrive when the fragment has no view.
        view?.findViewById<ProgressContent>(R.id.progress_widget)?.showContent()
    }

    override fun clearDisplay() {
        // Only ends the pull-to-refresh animation; the list and progress widget are left as they
        // are.
        view?.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
    }

    /**
     * 显示空数据占位
     */
    override fun showEmpty() {
        // Clearing the items first keeps old rows from showing next to the empty placeholder.
        adapter.clearItems()
        view?.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
        view?.findViewById<ProgressContent>(R.id.progress_widget)?.showEmpty()
    }

    /**
     * 显示错误占位
     */
    override fun showError() {
        adapter.clearItems()
        view?.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
        view?.findViewById<ProgressContent>(R.id.progress_widget)?.showError()
    }

    /**
     * 下拉刷新结束
     */
    override fun onRefreshComplete() {
        view?.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
    }

    override fun showPermissionDenied() {
        // Expects the host activity to be an NBBaseActivity or null; any other type fails the
        // cast.
        TradeHelper.bindActivity(activity as NBBaseActivity<*>?)
    }

    /**
     * 显示加载中转圈
     */
    override fun showLoading() {
        view?.findViewById<ProgressContent>(R.id.progress_widget)?.showProgress()
    }

    override fun showKickedOut() {
        // Checks the footer rule again after the user state changes, then redraws the whole
        // wrapped list so the footer change appears.
        updateFootView()
        headerAndFooterWrapper?.notifyDataSetChanged()
    }

    override fun onRefreshTick() {
        // Asks the adapter to refresh its rows on each presenter tick.
        adapter.requestRefresh()
    }

    override fun showSortType(quoteSortType: TrendMode) {
        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw)
            .setCurrentTitleBarRaiseAndDownState(quoteSortType)
    }

    /**
     * Read by adapterDataObserver, which holds no reference of its own to the wrapper.
     */
    val headerWrapper: HeaderAndFooterWrapper?
        get() = headerAndFooterWrapper

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 未登录时发起登录流程，否则交给 TradeHelper 处理
     */
    private fun openLoginOrTrade() {
        // The footer link starts the login flow with source "other" for logged-out users; for
        // logged-in users it hands the activity to TradeHelper.
        if (!UserManager.getInstance().isLoggedIn) {
            FreeLoginManager.getInstance().startLoginFlow(
                activity,
                "other"
            )
        } else {
            TradeHelper.bindActivity(activity as NBBaseActivity<*>?)
        }
    }
}
