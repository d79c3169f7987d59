/*
 * Shows one sponsor's detail page: summary figures, a fixed list of its current stocks, and a
 * sortable history list that loads in pages. onViewCreated reads the two arguments, binds the
 * views, builds the sort configs, observes the view model and starts both loads, in that order,
 * because the header views and currentConfig must exist before they are used. The rank field of
 * currentConfig is the history page number: rank 1 replaces the list, load-more raises it, and a
 * failed load lowers it again. After a first history page arrives, a one-shot layout listener
 * chooses a fixed or wrap-content height for the history container.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.SponsorHistoryItem
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.NBLoadMoreViewNoEndText
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ProgressContent
import mobi.cangol.mobile.utils.StringUtils

class SponsorDetailFragment : BaseVMFragment<SponsorDetailViewModel>(), BaseQuickAdapter.RequestLoadMoreListener {
    private var agentName: String? = null
    private var brokerCode: String? = null
    private var currentAdapter: SponsorCurrentAdapter? = null
    private var historyAdapter: SponsorHistoryAdapter? = null
    private lateinit var headerViews: List<AutoFontTextView>
    private lateinit var configs: List<RankSortConfig>
    private lateinit var currentConfig: RankSortConfig //当前配置

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sponsor_detail
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // 动态计算是否需要固定高度
    private fun isContentOverflowing(): Boolean {

        return try {
            var historyListHeight = 0
            val screenHeight = ScreenUtils.getScreenHeight(activity)
            historyAdapter?.itemCount?.let {
                historyListHeight = it * DisplayUtils.dip2px(activity, 55f)
            }
            val headerHeight = DisplayUtils.dip2px(activity, 70f)
            val itemHeight = DisplayUtils.dip2px(activity, 60f)
            val footerHeight = DisplayUtils.dip2px(activity, 45f) // footer视图高度

            // 计算总内容高度
            val totalContentHeight = historyListHeight + headerHeight + itemHeight + footerHeight
            totalContentHeight > screenHeight
        } catch (e: Exception) {
            true
        }

    }

    companion object Factory {
        /**
         * The bundle keys must match the ones onViewCreated reads back. Either value may be null,
         * and the null is passed on to the view model calls.
         */
        fun newInstance(agentName: String?, brokerCode: String?): SponsorDetailFragment {
            val fragment: SponsorDetailFragment = SponsorDetailFragment()
            val args: Bundle = Bundle().apply {
                putString("agent_name", agentName)
                putString("broker_code", brokerCode)
            }
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentName = arguments?.getString("agent_name")
        brokerCode = arguments?.getString("broker_code")
        setupViews()
        setupSortConfigs()
        observeViewModel()
        loadData()
    }

    private fun setupViews() {
        requireView().findViewById<AutoFontTextView>(R.id.tvSensorName).text = agentName
        bindHeaderViews()
        // Retrying after an error only re-requests the detail. The history list has its own retry
        // below.
        requireView().findViewById<ProgressContent>(R.id.pcCurrent).setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                viewModel?.loadSponsorDetail(brokerCode)
            }

            override fun onEmptyClick() {
                // ignore
            }
        })
        requireView().findViewById<ProgressContent>(R.id.pcHistory).setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // The retry reuses currentConfig as it stands, so it asks for the same sort and
                // page again.
                viewModel?.loadSponsorHistory(currentConfig, brokerCode)
            }

            override fun onEmptyClick() {
                // ignore
            }
        })
        requireView().findViewById<AutoFontTextView>(R.id.tvRank).setOnClickListener {
            activity?.startActivity(SponsorRankActivity.createIntent(requireActivity()))
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_bjrdetail_bjr").track()
        }
        setupCurrentList()
        setupHistoryList()
    }

    private var footerView: View? = null
    private fun setupCurrentList() {
        currentAdapter = SponsorCurrentAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvPresent).apply {
            // Turning off vertical scrolling makes this list lay out all of its rows and never
            // scroll by itself.
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false // 禁止滚动
            }
            adapter = currentAdapter
        }
    }

    private fun setupHistoryList() {
        historyAdapter = SponsorHistoryAdapter()
        historyAdapter?.subscribeScrollView(requireView().findViewById<NewHorizontalScrollView>(R.id.headScrollView))

        historyAdapter?.apply {
            setLoadMoreView(NBLoadMoreViewNoEndText(20))
            setEnableLoadMore(true)
            // When the list reaches its end, onLoadMoreRequested on this fragment is called to
            // fetch the next page.
            setOnLoadMoreListener(this@SponsorDetailFragment, requireView().findViewById(R.id.rvHistory))
        }
        requireView().findViewById<RecyclerView>(R.id.rvHistory).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = historyAdapter
        }


        // 初始化footer视图
        footerView = LayoutInflater.from(activity).inflate(
                R.layout.layout_sponsor_history_footer,
                requireView().findViewById(R.id.rvHistory),
                false
        )
    }

    private fun setupSortConfigs() {
        // Each entry matches, by position, one of the five header views bound in bindHeaderViews,
        // so both lists must keep the same order and length. The first entry is built with false
        // and default paging values; the rest are built with true, rank 1 and page size 20.
        configs = listOf(
                RankSortConfig("名称代码", false),
                RankSortConfig("首日涨跌幅", true, sortKey = "closepx", rank = 1, pageSize = 20),
                RankSortConfig("发行价", true, sortKey = "issuePrice", rank = 1, pageSize = 20),
                RankSortConfig("最新价", true, sortKey = "lastedPx", rank = 1, pageSize = 20),
                RankSortConfig("上市日", true, sortKey = "listedDate", sortType = SortOrder.DES, rank = 1, pageSize = 20)
        )
        // The first config drives the first history load, so the page starts with its default rank
        // and sort.
        currentConfig = configs.first()
        configs.forEachIndexed { index, config ->
            headerViews[index].text = config.name
            // A header with a blank name is hidden, and one with a name is shown again.
            if (TextUtils.isEmpty(config.name)){
                headerViews[index].isVisible = false
            }else{
                headerViews[index].isVisible = true
            }
            headerViews[index].setOnClickListener {
                // Headers whose config is not active ignore clicks, and updateHeaderIcons gives
                // them no sort icon.
                if (!config.active) return@setOnClickListener
                config.cycleSortType()
                // 重置其他配置
                configs.filter { it.name != config.name }
                        .forEach { it.reset() }
                updateHeaderIcons()
                currentConfig = config
                // This check skips the reload when the view is already gone.
                if (view?.findViewById<ProgressContent>(R.id.pcHistory) != null) {
                    requireView().findViewById<ProgressContent>(R.id.pcHistory)?.showProgress()
                    viewModel?.loadSponsorHistory(currentConfig, brokerCode)
                }
            }
        }
        updateHeaderIcons()
    }

    private fun bindHeaderViews() {
        headerViews = listOf(
                view!!.findViewById(R.id.tvNameCode),
                view!!.findViewById(R.id.tvSrzdf),
                view!!.findViewById(R.id.tvFxj),
                view!!.findViewById(R.id.tvZxj),
                view!!.findViewById(R.id.tvSsr)
        )
    }

    /**
     * 应用历史分页数据
     */
    private fun applyHistoryPage(list: List<SponsorHistoryItem>) {
        // With pageSize 20, a first page of 20 rows replaces the list and leaves load-more open. A
        // later page of 13 rows is appended, and because 13 is less than 20 the list is marked
        // ended and the footer is added.
        if (currentConfig.rank == 1) {
            // 首页替换数据
            historyAdapter?.setNewData(list)
        } else {
            // 后续加载追加数据
            historyAdapter?.addData(list)
        }

        // 检查是否还有数据可加载
        // 判断：如果返回的数据量小于页大小，说明没有更多数据了
        if (list.size < currentConfig.pageSize) {
            historyAdapter?.loadMoreEnd()
            historyAdapter?.setFooterView(footerView)
        } else {
            historyAdapter?.loadMoreComplete()
        }

    }

    private fun observeViewModel() {
        observeLiveData(SponsorDetailViewModel::detailLoading) {
            // A true value here is treated as a failed detail load and shows the error state.
            if (it) {
                requireView().findViewById<ProgressContent>(R.id.pcCurrent)?.showError()
            }
        }
        observeLiveData(SponsorDetailViewModel::historyLoading) {
            if (it) {
                // With an empty list, the failure shows the full error page. Otherwise it was a
                // load-more page, so rank is undone: a failed page 3 sets rank back to 2, and the
                // next load-more asks for 3 again.
                if (historyAdapter?.itemCount == 0) {
                    requireView().findViewById<ProgressContent>(R.id.pcHistory)?.showError()
                } else {
                    if (currentConfig.rank > 1) currentConfig.rank = currentConfig.rank - 1
                    historyAdapter?.loadMoreFail()
                }
            }
        }
        observeLiveData(SponsorDetailViewModel::sponsorDetail) {
            val detail = it.data
            if (detail != null) {
                if (!StringUtils.isEmpty(detail.agentName)) {
                    requireView().findViewById<AutoFontTextView>(R.id.tvSensorName).text = detail.agentName
                }
                //发保代 排名
                detail.rank?.let {
                    // A rank such as "12/80" shows "12" on top and "/80" below. With no slash,
                    // only the top text is set and the bottom keeps its old text.
                    val split = it.split("/")
                    if (split.isNotEmpty()) {
                        requireView().findViewById<AutoFontTextView>(R.id.tvSensorRankTop).text = split[0]
                        if (split.size > 1) {
                            requireView().findViewById<AutoFontTextView>(R.id.tvSensorRankBottom).text = "/" + split[1]
                        }
                    }
                }
                //参与只数
                requireView().findViewById<AutoFontTextView>(R.id.tvSensorPartCount).text = detail.involeNum
                // The fraction is scaled by 100 before it is formatted as a signed percent. The
                // "+" is then removed, so gains show without a sign while the minus of a loss
                // stays; a missing value shows "--".
                var firstRise = "--"
                detail.firstRise?.let {
                    firstRise = QuoteFormatter.formatSignedPercent(it * 100)
                }
                //首日涨跌幅
                requireView().findViewById<AutoFontTextView>(R.id.tvSensorPercent).text = firstRise.replace("+", "")
                if (!detail.agentList.isNullOrEmpty()) {
                    //当前上市股票列表
                    requireView().findViewById<ProgressContent>(R.id.pcCurrent)?.showContent()
                    currentAdapter?.setNewData(detail.agentList)
                } else {
                    requireView().findViewById<ProgressContent>(R.id.pcCurrent)?.showEmpty()
                }
            } else {
                requireView().findViewById<ProgressContent>(R.id.pcCurrent)?.showEmpty()
            }
        }
        observeLiveData(SponsorDetailViewModel::sponsorHistory) {
            val history = it.data
            if (history != null) {
                if (!history.data.isNullOrEmpty()) {
                    requireView().findViewById<ProgressContent>(R.id.pcHistory)?.showContent()
                    applyHistoryPage(history.data!!)
                } else {
                    // An empty first page means no history at all. An empty later page just ends
                    // paging and shows the footer.
                    if (currentConfig.rank == 1) {
                        requireView().findViewById<ProgressContent>(R.id.pcHistory)?.showEmpty()
                    } else {
                        historyAdapter?.loadMoreEnd()
                        historyAdapter?.setFooterView(footerView)
                    }
                }
            } else {
                requireView().findViewById<ProgressContent>(R.id.pcHistory)?.showEmpty()
            }
            // Only a response whose current page is 1 installs the height listener. Each such
            // response stores a new listener in layoutListener and replaces the old reference.
            if (it.data?.curPage == 1)setupScrollLayoutListener()
        }
    }

    private fun updateHeaderIcons() {
        headerViews.forEachIndexed { index, textView ->
            if ((configs[index].active)) {
                // The when covers all three SortOrder values, so every active column gets exactly
                // one icon.
                val iconRes = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
            }
        }
    }

    /**
     * Detail and history are requested separately, and each result arrives through its own
     * observer.
     */
    private fun loadData() {
        viewModel?.loadSponsorDetail(brokerCode)
        viewModel?.loadSponsorHistory(currentConfig, brokerCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除ViewTreeObserver的监听器
        if (layoutListener != null) {
            // This removes the most recently stored listener, in case it never ran with a nonzero
            // height and so never removed itself.
            val scrollView =    requireView().findViewById<FixedNestedScrollView>(R.id.scrollView)
            scrollView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
    /**
     * 设置滚动布局监听
     */
    private fun setupScrollLayoutListener(){
        // A global layout listener is used because the scroll view's height is only known after
        // layout has run.
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout(){
                val scrollView =    requireView().findViewById<FixedNestedScrollView>(R.id.scrollView)
                // 确保布局完成后再获取高度
                val scrollViewHeight = scrollView.height
                // Layout passes that report a zero height are skipped, so the listener waits for a
                // pass with a real height.
                if (scrollViewHeight != 0) {
                    val historyContainer = requireView().findViewById<LinearLayout>(R.id.ll_history_container)

                    // 动态判断：如果内容超过一屏幕，使用固定高度；否则使用包裹内容
                    val shouldUseFixedHeight = isContentOverflowing()

                    // 设置历史容器的高度模式
                    val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            if (shouldUseFixedHeight) scrollViewHeight else LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // A fixed height equal to the scroll view's height is used when the content
                    // overflows; otherwise the container wraps its content. Setting the params
                    // starts another layout pass, which is one reason the listener removes itself
                    // next.
                    historyContainer.layoutParams = layoutParams

                    // 移除监听器，避免重复调用
                    scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }

        // 添加布局完成监听
        requireView().findViewById<FixedNestedScrollView>(R.id.scrollView).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
    override fun onLoadMoreRequested() {
        // Rank is the page number, so it is raised before the request. The historyLoading observer
        // lowers it again if the load fails.
        currentConfig.rank = currentConfig.rank + 1
        viewModel?.loadSponsorHistory(currentConfig, brokerCode)
    }
}
