/*
 * Shows new stocks as a horizontally scrollable table whose column headers choose the sort order.
 * onViewCreated wires up the header views and RecyclerView, starts observing the view model, then
 * builds the sort configs and asks for the first load. Header taps go through
 * SortHeaderClickListener, which updates configs and currentConfig and asks for a reload. EventBus
 * refresh events reload with the current config while the page is visible. Results arrive through
 * LiveData and replace the adapter's data, while pageEvent callbacks collapse rows or show the
 * error state.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.event.EmptyWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.mt.trader.app.R
import com.mt.trader.app.module.main.MainActivity
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.interfaces.ScrollEvent
import kotlinx.android.synthetic.main.fragment_new_sotck_center_market.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewStockCenterPageMarketFragment : BaseVMFragment<NewStockCenterMarketVM>() {
    /**
     * Passed with every load so the view model can collapse this page's rows or show its error
     * state.
     */
    internal val pageEvent = PageEventHandler()
    /**
     * configs and headerViews are parallel lists: index i of one belongs to index i of the other,
     * so both must keep the same order and length.
     */
    internal lateinit var configs: List<RankSortConfig>
    /**
     * Replaced on each header tap and reused by both refresh events, so a refresh keeps the chosen
     * sort.
     */
    internal lateinit var currentConfig: RankSortConfig
    private lateinit var headerViews: List<AutoFontTextView>
    private var footerView: View? = null
    private var adapter: MarketStockAdapter? = null

    override fun getLayoutResId() = R.layout.fragment_new_sotck_center_market

    /**
     * Needs headerViews, which setupRecyclerView assigns, so it must run after that method.
     */
    private fun initSortConfigs() {
        // 排序字段配置
        configs = listOf(
            RankSortConfig(name = "近三个月", active = false),
            RankSortConfig(name = "最新价", active = true, sortKey = "LastPx", pageSize = Int.MAX_VALUE),
            RankSortConfig(name = "首日涨跌", active = true, sortKey = "FirstRatio", pageSize = Int.MAX_VALUE),
            RankSortConfig(name = "暗盘涨跌", active = true, sortKey = "ChangePCT", pageSize = Int.MAX_VALUE),
            RankSortConfig(name = "上市至今", active = true, sortKey = "FromRatio", pageSize = Int.MAX_VALUE),
            RankSortConfig(name = "发行价", active = true, sortKey = "IssuePrice", pageSize = Int.MAX_VALUE),
            RankSortConfig(name = "一手中签率", active = true, sortKey = "OneLotWinningRate", pageSize = Int.MAX_VALUE),
            RankSortConfig(name = "上市日期", sortType = SortOrder.DES, sortKey = "ListedDate", active = false)
        )

        // The first config is inactive, and it drives the initial load in onViewCreated.
        currentConfig = configs.first()

        // 初始化表头点击事件
        configs.forEachIndexed { index, sortConfig ->
            headerViews[index].text = sortConfig.name
            // Every name in this list is non-empty, so each header is shown; a blank name would
            // hide its column.
            if (TextUtils.isEmpty(sortConfig.name)) {
                headerViews[index].visibility = View.GONE
            } else {
                headerViews[index].visibility = View.VISIBLE
            }
            // Inactive headers get a listener too, but the listener returns at once for them.
            headerViews[index].setOnClickListener(SortHeaderClickListener(sortConfig, this))
        }

        // 初始化箭头状态
        updateSortIcons()
    }

    /**
     * Besides the list, this assigns headerViews and footerView, which later methods read.
     */
    private fun setupRecyclerView() {
        // 加载表头视图
        headerViews = listOf(
            requireView().findViewById(R.id.tv_near_month),
            requireView().findViewById(R.id.tv_new_price),
            requireView().findViewById(R.id.tv_first_ratio),
            requireView().findViewById(R.id.tv_actual_ratio),
            requireView().findViewById(R.id.tv_from_ratio),
            requireView().findViewById(R.id.tv_issue_Price),
            requireView().findViewById(R.id.tv_onhand_ratio),
            requireView().findViewById(R.id.tv_market_date),
        )
        // The adapter gets "firsts" inside MainActivity and "seconds" in any other host.
        adapter = MarketStockAdapter(if (activity is MainActivity) "firsts" else "seconds")
        adapter?.subscribeScrollView(requireView().findViewById<NewHorizontalScrollView>(R.id.scrollView))
        // Load-more is off because each response replaces the whole list through setNewData.
        adapter?.setEnableLoadMore(false)
        adapter?.openLoadAnimation(AlphaFadeAnimation)
        // Item animations are zeroed so replacing the data does not make rows flash or slide.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@NewStockCenterPageMarketFragment.adapter
            // 关闭item 动画
            (itemAnimator as SimpleItemAnimator).changeDuration = 0
            (itemAnimator as SimpleItemAnimator).addDuration = 0
            (itemAnimator as SimpleItemAnimator).moveDuration = 0
            (itemAnimator as SimpleItemAnimator).removeDuration = 0
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Inflated against recycler_view for layout params but not attached; setFooterView adds it
        // once data arrives.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_ipo_list, recycler_view, false)
        recycler_view.layoutAnimation

        // Vertical scroll direction toggles whether the parent's tabs can scroll; the casts need
        // the parent fragment to be a NewStockCenterFragment.
        adapter?.setScrollEvent2(object : ScrollEvent {
            override fun upScrollView() {
                this@NewStockCenterPageMarketFragment.parentFragment?.let {
                    (it as NewStockCenterFragment).setTabScrollable(true)
                }
            }

            override fun downScrollView() {
                this@NewStockCenterPageMarketFragment.parentFragment?.let {
                    (it as NewStockCenterFragment).setTabScrollable(false)
                }
            }
        })
    }

    // 排序图标更新
    internal fun updateSortIcons() {
        // Inactive columns keep whatever drawable they already have; only active ones get a
        // default, up or down arrow.
        headerViews.forEachIndexed { index, textView ->
            if (configs[index].active) {
                val iconRes = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
            }
        }
    }

    fun observeMarketStocks() {
        try {
            // The try catches a missing view model, which makes the !! throw, and any other
            // failure while registering the observer.
            viewModel?.resultLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer {
                // An empty list shows the empty state, although the view model's success path only
                // posts non-empty lists.
                if (!it.first.isNullOrEmpty()) {
                    adapter?.setNewData(it.first.toMutableList())
                    adapter?.setFooterView(footerView)
                    footerView?.findViewById<LinearLayout>(R.id.ll_tip)?.visibility = View.GONE
                    // The no-more-data line stays hidden with fewer than two rows, e.g. one row
                    // hides it and two rows show it.
                    footerView?.findViewById<TextView>(R.id.tv_noMore)?.visibility =
                        if (adapter!!.data.size < 2) View.GONE else View.VISIBLE

                    progressContent.showContent()
                    // second carries the uncollapse flag: header taps, the first load and
                    // EmptyWrapper refreshes scroll back to the top, while DefaultOffWrapper
                    // refreshes keep the position.
                    if (it.second) {
                        recycler_view.smoothScrollToPosition(0)
                    }
                } else {
                    progress_content.showEmpty()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeMarketStocks()

        // Observation starts before the first request so its result is not missed.
        initSortConfigs()
        // isTop true collapses any expanded rows once the first non-empty result arrives.
        viewModel?.loadMarketStocks(currentConfig, pageEvent, true, true)

    }

    @Subscribe
    fun onNewStockRefreshEvent(event: EmptyWrapper) {
        // Reloads without collapsing rows, then scrolls back to the first row.
        viewModel?.loadMarketStocks(currentConfig, pageEvent, false, true)
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // Reloads without collapsing rows or moving the scroll position.
        viewModel?.loadMarketStocks(currentConfig, pageEvent, false, false)
    }

    inner class PageEventHandler : SubStockListener {
        override fun onChanged2(change: Boolean) {
            // Only collapses when the load was flagged isTop.
            if (adapter != null && change) {
                adapter?.collapseAll()
            }
        }

        override fun onClose() {
            progressContent.showError()
        }
    }

    /**
     * Unregistering while hidden means refresh events reach only the visible page.
     */
    override fun onUserInvisible(isDoOnceTime: Boolean) {
        super.onUserInvisible(isDoOnceTime)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onUserVisible(isDoOnceTime: Boolean) {
        super.onUserVisible(isDoOnceTime)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
