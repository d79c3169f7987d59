/*
 * Builds a new-stock screen: a title bar, pull-to-refresh, a looping banner with a dot indicator,
 * a paged icon grid with a bar indicator, and a four-tab pager of child pages. onViewCreated reads
 * the arguments and then calls initViews, which wires each part against views found through
 * requireView(). Banner and icon lists arrive from the view model's LiveData, and each arrival
 * rebuilds the matching indicator. Page-change listeners then move the selected indicator using a
 * position-modulo-count index. currentBannerIndex and previousIconIndex are shared between the
 * show and update indicator methods, and the destroyed flag stops banner callbacks from touching
 * views after teardown.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.loop.viewpager.LoopViewPager
import com.nortevio.quotation.list.event.EmptyWrapper
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.banner.BannerHelper
import com.mt.trader.app.module.home.adapter.BannerViewAdapter
import com.mt.trader.app.module.main.MainActivity
import com.mt.trader.app.module.search.SearchActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.HomeIcons
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.StandardPrimaryTitleBar
import com.sina.ggt.widget.ViewPagerFixed
import com.sina.ggt.widget.WidgetUtils
import com.sina.ggt.widget.gridViewPager.GridViewPager
import kotlin.math.ceil
import kotlin.math.min
import org.greenrobot.eventbus.EventBus

/**
 * Relies on BaseVMFragment for the viewModel, for observeLiveData and for the onUserInvisible
 * callback.
 */
class NewStockCenterFragment : BaseVMFragment<NewStockCenterVm>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_center
    }

    /**
     * Assigned only in initBannerPager, so onDestroyView and onUserInvisible depend on initViews
     * having run first.
     */
    private lateinit var bannerAdapter: BannerViewAdapter

    /**
     * Index of the banner dot currently styled as selected. showBannerIndicator resets it to 0
     * when it rebuilds the dots, and updateBannerIndicator reads it to restore the old dot.
     */
    private var currentBannerIndex: Int = 0

    /**
     * Kept so that onDestroyView can detach the listener if it never removed itself.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Set true in onDestroyView and back to false in onViewCreated. Banner page and data callbacks
     * check it before touching views.
     */
    private var destroyed = false

    private var pagerAdapter: NewStockCenterPagerAdapter? = null

    /**
     * The order fixes tab positions: updateSubscribingCount rewrites index 1, and onPageSelected
     * maps positions 0 to 3 to tracking codes in this same order.
     */
    private val tabTitles = listOf("已递表", "认购中", "待上市", "已上市")

    /**
     * Overridden by the "defaultTab" argument and applied as the pager's current item at the end
     * of initTabPager.
     */
    private var defaultTab = 1

    /**
     * Comes from the "isShowTitle" argument. onViewCreated parses the arguments before initViews
     * so that initTitleBar sees the final value.
     */
    private var showTitle = true


    /**
     * Moves the selected drawable from the last dot to the dot for this position. Looping
     * positions can exceed count, so they are reduced modulo count: for example, position 7 with
     * count 3 selects dot 1. Missing children are skipped instead of styled.
     */
    private fun updateBannerIndicator(position: Int, count: Int) {
        // Returns early with no view, and also when count is 0, so the modulo below never divides
        // by zero.
        view ?: return
        if (count == 0) return
        val pageIndicator = requireView().findViewById<LinearLayout>(R.id.page_indicator)!!
        if (pageIndicator.getChildAt(currentBannerIndex) != null)
            pageIndicator.getChildAt(currentBannerIndex)
                .setBackgroundResource(R.drawable.home_indicator_normal)
        val curPosition = position % count
        if (pageIndicator.getChildAt(curPosition) != null)
            pageIndicator.getChildAt(curPosition)
                .setBackgroundResource(R.drawable.home_indicator_selected)
        currentBannerIndex = curPosition
    }

    /**
     * Index of the icon indicator bar drawn wide. showIconIndicator resets it to 0 together with
     * the bars.
     */
    private var previousIconIndex = 0

    /**
     * Selection is shown by width and colour rather than by drawable. The previous bar returns to
     * 7dp and common_text_3, and the current bar grows to 14dp with common_text_1, matching the
     * sizes showIconIndicator creates. A null or zero count returns early and so guards the
     * modulo.
     */
    private fun updateIconIndicator(position: Int, count: Int?) {
        if (count == null || count == 0) return
        val pageIndicatorIcons = requireView().findViewById<LinearLayout>(R.id.page_indicator_icons)!!

        // 恢复前一个选中的 indicator 点的宽度为普通宽度
        if (pageIndicatorIcons.getChildAt(previousIconIndex) != null) {
            val previousChild = pageIndicatorIcons.getChildAt(previousIconIndex)
            val previousLayoutParams = previousChild.layoutParams as LinearLayout.LayoutParams
            // The previously selected dot goes back to the 7dp unselected width and colour before
            // the new one is widened to 14dp.
            previousLayoutParams.width =
                DisplayUtils.dip2px(context, 7f)
            // The params object is edited in place, and reassigning it makes the view lay out
            // again at the new width.
            previousChild.layoutParams = previousLayoutParams
            // 设置普通颜色样式
            pageIndicatorIcons.getChildAt(previousIconIndex)
                .setBackgroundResource(R.color.common_text_3)
        }

        // 设置当前选中 indicator 点的宽度为选中的宽度
        val curPosition = position % count
        if (pageIndicatorIcons.getChildAt(curPosition) != null) {
            val currentChild = pageIndicatorIcons.getChildAt(curPosition)
            val layoutParams = currentChild.layoutParams as LinearLayout.LayoutParams
            layoutParams.width =
                DisplayUtils.dip2px(context, 14f)
            currentChild.layoutParams = layoutParams
            // 设置选中颜色样式
            pageIndicatorIcons.getChildAt(curPosition).setBackgroundResource(R.color.common_text_1)
        }

        // Recorded so that the next page change knows which bar to shrink.
        previousIconIndex = curPosition
    }

    /**
     * Builds a plain View used as an indicator bar. Every size and margin is given in dp and
     * converted to pixels with DisplayUtils.dip2px. The background may be a colour resource.
     */
    private fun createIndicatorDot(
        context: Context,
        width: Float,
        height: Float,
        marginLeft: Float,
        marginTop: Float,
        marginRight: Float,
        marginBottom: Float,
        backgroundResId: Int
    ): View {
        val view = View(context)
        val params = LinearLayout.LayoutParams(
            DisplayUtils.dip2px(context, width),
            DisplayUtils.dip2px(context, height)
        ).apply {
            leftMargin = DisplayUtils.dip2px(context, marginLeft)
            topMargin = DisplayUtils.dip2px(context, marginTop)
            rightMargin = DisplayUtils.dip2px(context, marginRight)
            bottomMargin = DisplayUtils.dip2px(context, marginBottom)
        }
        view.setBackgroundResource(backgroundResId)
        view.layoutParams = params
        return view
    }

    /**
     * Observes homeIcons through HomeIconsLiveDataProvider. A null list is ignored and an empty
     * list hides the grid. Otherwise the grid gets a new adapter and the indicator is rebuilt.
     */
    private fun initOneSlideListPager() {
        observeLiveData(HomeIconsLiveDataProvider) {
            if (it == null)
                return@observeLiveData
            if (it.isEmpty()) {
                requireView().findViewById<GridViewPager>(R.id.rv_icons)?.visibility = View.GONE
                return@observeLiveData
            }
            requireView().findViewById<GridViewPager>(R.id.rv_icons)?.visibility = View.VISIBLE
            // Passed to the adapter as eventTag. It is "firsts" when hosted in MainActivity and
            // "seconds" otherwise, the same rule the tab tracking uses.
            val eventTag = if (activity is MainActivity) "firsts" else "seconds"

            // 动态计算行数，最多2行
            val itemsPerSlide = 4
            val totalItems = it.size
            // The row count is capped at 2. For example, 5 icons give ceil(5/4) = 2 rows, 3 icons
            // give 1 row, and 10 icons give 3, which is clamped to 2.
            val calculatedRows = ceil(totalItems.toDouble() / itemsPerSlide).toInt()
            val rows = min(calculatedRows, 2) // 限制最多2行

            requireView().findViewById<GridViewPager>(R.id.rv_icons)?.apply {
                setAdapter(NewStockCenterIconAdapter(it, rows, itemsPerSlide, eventTag))
            }

            // Asks the grid to measure again on a later frame, after the new adapter is in place.
            // It uses view? because the fragment may have lost its view by the time the post runs.
            requireView().findViewById<GridViewPager>(R.id.rv_icons)?.post {
                view?.findViewById<GridViewPager>(R.id.rv_icons)?.requestLayout()
            }

            // Bars are shown only when the new adapter has more than one page. The !! expects both
            // the grid and its adapter to exist here.
            showIconIndicator(
                requireView().findViewById<GridViewPager>(R.id.rv_icons)?.adapter?.count!! > 1
            )
        }
        // Registered once, outside the observer, so it stays in place across adapter swaps. It
        // reads the adapter count at each selection so that the count matches the latest data.
        requireView().findViewById<GridViewPager>(R.id.rv_icons)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    val count =
                        requireView().findViewById<GridViewPager>(R.id.rv_icons)?.adapter?.count
                    updateIconIndicator(position = position, count = count)
                    NBSActionInstrumentation.onPageSelectedExit()
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
    }

    /**
     * A pull asks the view model to load and posts an EmptyWrapper on the default EventBus. It
     * then calls finishRefresh at once, so the header closes without waiting for the load to
     * finish.
     */
    private fun initRefreshLayout() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
        refreshLayout.setRefreshHeader(
            HeaderRefreshView(
                context
            )
        )
        refreshLayout.setOnRefreshListener {
            viewModel?.load()
            EventBus.getDefault().post(EmptyWrapper())
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishRefresh()
        }
        //禁止加载更多功能
        refreshLayout.setEnableRefresh(true)
        // Only pull-down refresh is enabled; pulling up to load more is turned off.
        refreshLayout.setEnableLoadmore(false)

    }


    /**
     * Once the scroll view has a real height, fixes the tab pager container to exactly that
     * height.
     */
    private fun initNestedScrollLayout() {
        // 创建 GlobalLayoutListener
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes while the fragment is hidden are ignored, and the listener stays
                // registered for later passes.
                if (!isVisible) {
                    return
                }
                val scrollLayout = requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)!!
                // gets called after layout has been done but before display. We can get views size here
                val finalHeight: Int = scrollLayout.height
                // A height of 0 means layout is not done yet. The listener stays attached and
                // tries again on the next pass, then removes itself after the first nonzero
                // height.
                if (finalHeight != 0) {
                    val layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight)

                    // 找到要设置的目标 LinearLayout
                    val targetLinearLayout =
                        requireView().findViewById<LinearLayout>(R.id.ll_view_page_container)!!

                    // 设置 LayoutParams
                    targetLinearLayout.layoutParams = layoutParams

                    // 移除监听器
                    scrollLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
        // Stored so that onDestroyView can remove the listener if no nonzero height ever arrived.
        globalLayoutListener = listener
        // 给 nestedScrollLayout 添加监听器
        val nestedScrollLayout =
            requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)!!
        nestedScrollLayout.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Shows or hides the bar according to showTitle. Only the right icon is handled: it opens
     * SearchActivity with source "IPO" and tracks click_IPO_search. Every other click type is
     * ignored.
     */
    private fun initTitleBar() {

        val titleBar =
            requireView().findViewById<StandardPrimaryTitleBar>(R.id.title_bar)!!
        if (showTitle) {
            titleBar.visibility = View.VISIBLE
        } else {
            titleBar.visibility = View.GONE
        }
        titleBar.setListener(object : StandardPrimaryTitleBar.StandardPrimaryTitleBarOnClickListener {
            override fun onClick(type: StandardPrimaryTitleBar.StandardPrimaryTitleBarType, id: Int) {
                when (type) {
                    StandardPrimaryTitleBar.StandardPrimaryTitleBarType.TYPE_RIGHT_ICON -> {
                        activity?.startActivity(
                            SearchActivity.newIntentWithSource(
                                context,
                                "IPO"
                            )
                        )
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_IPO_search")
                            .track()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Every init step finds its views through requireView(), so this must run after the view
     * exists, as it does from onViewCreated. initBannerPager is the step that assigns
     * bannerAdapter.
     */
    private fun initViews() {
        //titlebar
        initTitleBar()
        //smartRefreshLayout
        initRefreshLayout()
        //banner
        initBannerPager()
        //tab
        initTabPager()
        // 初始化 NestedScrollLayout
        initNestedScrollLayout()
        // 图标列表
        initOneSlideListPager()
    }

    /**
     * Clears and rebuilds one ImageView dot per banner in the adapter, with the first dot selected
     * and currentBannerIndex reset to match. Every dot after the first gets a left margin; for
     * example, 3 banners give 3 dots with margins on the second and third. The banner observer
     * calls this after setBanners so that the count reflects the new list.
     */
    private fun showBannerIndicator(visibility: Boolean) {
        if (visibility) {
            val pageIndicator = requireView().findViewById<LinearLayout>(R.id.page_indicator)
            pageIndicator?.visibility = View.VISIBLE
            pageIndicator!!.removeAllViews()
            currentBannerIndex = 0
            for (i in 0 until bannerAdapter.count) {
                val dot = ImageView(activity)
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                if (i != 0) {
                    layoutParams.leftMargin =
                        requireActivity().resources.getDimensionPixelSize(R.dimen.home_banner_point_margin)
                }
                dot.setBackgroundResource(if (i == 0) R.drawable.home_indicator_selected else R.drawable.home_indicator_normal)
                dot.layoutParams = layoutParams
                requireView().findViewById<LinearLayout>(R.id.page_indicator)!!.addView(dot)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.page_indicator)!!.visibility = View.GONE
        }
    }

    /**
     * Binds the adapter to the LoopViewPager. A banner click is handed to BannerHelper and tracked
     * with the adapter's current position as its rank.
     */
    private fun initBannerPager() {
        bannerAdapter = BannerViewAdapter(requireView().findViewById(R.id.view_pager))
        bannerAdapter.setPlaceholderRes(R.drawable.ic_banner_holder)
        bannerAdapter.setPageName("new_stock_center")
        requireView().findViewById<LoopViewPager>(R.id.view_pager).adapter = bannerAdapter
        bannerAdapter.setOnBannerClickListener(object :
            BannerViewAdapter.OnBannerClickListener {
            override fun onBannerClick(data: BannerData) {
                BannerHelper.onBannerClick(activity, data)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_banner")
                    .withParam("title", data.title)
                    .withParam("banner_id", data.id)
                    .withParam("rank", bannerAdapter.currentPosition)
                    .withParam("source", "find")
                    .track()
            }
        })

        requireView().findViewById<LoopViewPager>(R.id.view_pager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    // After onDestroyView, page selections no longer update the dots.
                    if (!destroyed) {
                        updateBannerIndicator(position, bannerAdapter.count)
                    }
                    NBSActionInstrumentation.onPageSelectedExit()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        // Ignores updates after teardown. The header container is hidden when the list is null or
        // empty.
        val bannerObserver = Observer<List<BannerData>?> { it ->
            if (destroyed) {
                return@Observer
            }
            requireView().findViewById<ConstraintLayout>(R.id.head_container)?.visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE

            // At most 5 banners are shown: a list of 7 passes only its first 5. A null or short
            // list is passed as it is.
            if (it?.isNotEmpty() == true && it.size > 5) {
                bannerAdapter.setBanners(it.subList(0, 5))
            } else {
                bannerAdapter.setBanners(it)
            }

            // Dots are shown only for two or more banners, because a single banner hides the
            // indicator. Autoplay starts only for a non-empty list.
            if (it?.isNotEmpty() == true) {
                if (it.size != 1) {
                    showBannerIndicator(true)
                } else {
                    showBannerIndicator(false)
                }
                bannerAdapter.startAutoPlay()
            }
        }
        // Any Throwable raised while subscribing, including one from a null view model or banners
        // hitting !!, is caught and printed. The screen then carries on without banner updates.
        try {
            viewModel?.banners!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(bannerObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds one bar per grid page, every bar 2dp tall. The first bar is 14dp wide with
     * common_text_1, and each later bar is 7dp wide with a 6dp left margin and common_text_3. For
     * example, 3 pages give bars of 14, 7 and 7 dp. previousIconIndex is reset to 0 to match the
     * first bar being selected.
     */
    private fun showIconIndicator(visibility: Boolean) {
        if (visibility) {
            val pageIndicatorIcons =
                requireView().findViewById<LinearLayout>(R.id.page_indicator_icons)!!
            pageIndicatorIcons.visibility = View.VISIBLE
            pageIndicatorIcons.removeAllViews()
            previousIconIndex = 0

            // indicator 设置选中样式
            val gridViewPager = requireView().findViewById<GridViewPager>(R.id.rv_icons)!!
            val adapter = gridViewPager.adapter!!
            val pageCount = adapter.count

            for (i in 0 until pageCount) {
                val dot = if (i == 0) {
                    // 第一个 indicator 点的宽度设置为选中的宽度
                    createIndicatorDot(
                        context!!, 14f, 2f, 0f, 0f, 0f, 0f, R.color.common_text_1
                    )
                } else {
                    createIndicatorDot(
                        context!!, 7f, 2f, 6f, 0f, 0f, 0f, R.color.common_text_3
                    )
                }
                pageIndicatorIcons.addView(dot)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.page_indicator_icons).visibility =
                View.GONE
        }
    }

    /**
     * Maps the view model to its homeIcons LiveData for observeLiveData. It throws if it is handed
     * a null view model.
     */
    private object HomeIconsLiveDataProvider : Function1<NewStockCenterVm?, LiveData<List<HomeIcons>?>> {
        override fun invoke(p1: NewStockCenterVm?): LiveData<List<HomeIcons>?> {
            return p1!!.homeIcons
        }
    }

    /**
     * Binds the child-page adapter to the pager and keeps 4 pages offscreen. It links the
     * TabLayout to the pager and sets the tab font.
     */
    private fun initTabPager() {
        pagerAdapter = NewStockCenterPagerAdapter(childFragmentManager, tabTitles)
        requireView().findViewById<ViewPagerFixed>(R.id.vp)!!
            .apply {
                this.adapter = pagerAdapter
                offscreenPageLimit = 4 //viewpager预加载页数
            }
        requireView().findViewById<TabLayout>(R.id.tab_layout)!!.apply {
            setupWithViewPager(requireView().findViewById<ViewPagerFixed>(R.id.vp))
            WidgetUtils.setTypeFaceForTabLayout(
                AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
                this
            )
        }
        requireView().findViewById<ViewPagerFixed>(R.id.vp)!!.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Tracks each tab selection. The position maps to a code in tabTitles order, and
                // any other position gives an empty string. type_level follows the host-activity
                // rule.
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    val tabState = when (position) {
                        0 -> "ydb"
                        1 -> "rgz"
                        2 -> "dss"
                        3 -> "yss"
                        else -> ""
                    }
                    val commonState = if (requireActivity() is MainActivity) "firsts" else "seconds"
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_IPO_tab")
                        .withParam("type_state", tabState)
                        .withParam("type_level", commonState)
                        .track()
                    NBSActionInstrumentation.onPageSelectedExit();
                }
            })
        // The default tab is applied last, after the adapter, the tabs and the listener are all
        // bound.
        requireView().findViewById<ViewPagerFixed>(R.id.vp)!!.currentItem = defaultTab
    }

    /**
     * Needs the view to exist, because it looks the pager up through requireView().
     */
    fun setTabScrollable(enable: Boolean) {
        requireView().findViewById<ViewPagerFixed>(R.id.vp)!!.setScrollable(enable)
    }

    /**
     * Rewrites the title of tab index 1 with the count in parentheses at 16f. For example, a count
     * of 3 becomes "认购中(3)". The view must exist when this is called.
     */
    fun updateSubscribingCount(count: Int) {
        WidgetUtils.setTextForTabLayoutByPosition(
            requireView().findViewById(R.id.tab_layout),
            1,
            "认购中($count)",
            16f
        )
    }

    /**
     * The flag is set first so that banner callbacks stop, and autoplay is halted. If the layout
     * listener was stored, it is removed through the scroll view. super runs last so that
     * requireView() still works here.
     */
    override fun onDestroyView() {
        destroyed = true
        bannerAdapter.stopAutoPlay()
        // 在 Fragment 销毁时移除 GlobalLayoutListener
        globalLayoutListener?.let { listener ->
            val nestedScrollLayout =
                requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)!!
            nestedScrollLayout.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        super.onDestroyView()
    }

    /**
     * The arguments are parsed before initViews because the title bar and the default tab depend
     * on them. destroyed is reset because a new view can be created after an earlier one was
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        destroyed = false
        arguments?.let {
            defaultTab = it.getInt("defaultTab", 1)
            showTitle = it.getBoolean("isShowTitle", true)
        }
        initViews()
    }

    /**
     * Stops banner autoplay. Autoplay starts again only when the banner observer next receives a
     * non-empty list.
     */
    override fun onUserInvisible(isShowTitle: Boolean) {
        super.onUserInvisible(isShowTitle)
        bannerAdapter.stopAutoPlay()
    }

}
