/*
 * Builds the home tab screen: a status-bar spacer, search and message buttons, a quick-entry
 * block, a banner fragment, an activity image and a pull-to-refresh news pager with channel tabs.
 * onViewCreated wires these up in order, then asks the view model to refresh the tab titles. The
 * resulting title and code lists arrive through the tabTitlesData LiveData and rebuild the pager
 * and tabs. A ChannelTabsSavedEvent on EventBus also rebuilds the tabs from the view model's saved
 * titles, and FlagHolder events switch the message icon. The codes in tabTitlesData are read again
 * on each tab selection to pick an analytics type.
 */
package com.mt.trader.app.module.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.nbframework.extensions.throttleClicks
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.banner.BannerFragment
import com.mt.trader.app.module.banner.BannerHelper
import com.mt.trader.app.module.home.adapter.HomeNewsPageAdapter
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.module.home.circle.ChannelTabsSavedEvent
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.me.message.MessageCenterActivity
import com.mt.trader.app.module.search.SearchActivity
import com.soltetec.android.kotlin.ext.color
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.WidgetUtils
import app.login.event.FlagHolder
import app.login.freelogin.FreeLoginManager
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomeFragment : BaseVMFragment<HomePageViewModel>() {

    /** 快速入口的代理 Delegate */
    private lateinit var quickEntryDelegate: QuickEntryViewDelegate
    /**
     * Assigned in setupNewsTabs and replaced by a new instance each time the tabs are rebuilt, so
     * it must not be read before the first tab data arrives.
     */
    private lateinit var homeNewsPageAdapter: HomeNewsPageAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Runs on every visibility change, so the transparent status bar and light status-bar icons
     * are reapplied whenever this tab comes back from a screen that changed them.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        context?.let {
            setStatusBarColor(it.color(R.color.transparent)) //恢复首页tab的顶部栏背景色
        }

        // Home icons are reloaded only when the tab becomes visible, not when it is hidden.
        if (visible){
            viewModel?.loadHomeIcons()
        }

        StatusBarUtils.setStatusBarDarkIcon(false, activity) //恢复首页tab的顶部栏字体颜色
    }

    /** 隐藏活动图，显示分割线 */
    private fun hideNewMask() {
        iv_new_mask.visibility = View.GONE
        view_divider.visibility = View.VISIBLE
    }

    /** 显示活动图，隐藏分割线 */
    private fun showNewMask() {
        iv_new_mask.visibility = View.VISIBLE
        view_divider.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts for the fragment instance, from onCreate to onDestroy, rather than
        // for the view; both @Subscribe handlers below depend on it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check skips unregistering when this instance is not registered with the default bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 控制消息中心的红点提醒
     * 根据事件切换消息图标是否带红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRedDotEvent(redDotEvent: FlagHolder) {
        iv_message.setImageResource(
            if (redDotEvent.isTrueCondition) R.drawable.ic_title_bar_msg_with_dot else R.drawable.ic_title_bar_msg
        )
    }

    /**
     * Rebuilds the tabs from the titles the view model has saved, mapped to their channel codes,
     * instead of waiting for tabTitlesData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabRefresh(tabRefresh: ChannelTabsSavedEvent) {
        val titles = viewModel!!.loadSavedTitles()
        val codes = viewModel!!.mapTitlesToCodes(titles)
        // If either list is null or empty, the current tabs and pages stay as they are.
        if (titles != null && !titles.isEmpty() && codes != null && codes.isNotEmpty()) {
            setupNewsTabs(titles, codes)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //点击搜索
        iv_search.throttleClicks(500L)
            .subscribe {
                activity?.startActivity(SearchActivity.newIntentWithSource(context, "find"))
            } //跳转到搜索页面

        //消息入口
        iv_message.setOnClickListener {
            //已登录则跳转消息中心 未登录则先登录
            if (!UserManager.getInstance().isLoggedIn) {
                // A logged-out tap records a login event with source find_message and starts the
                // login flow; the message center is not opened by this tap.
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "find_message")
                    .track()

                FreeLoginManager.getInstance().startLoginFlow(activity, "message")
            } else {
                MessageCenterActivity.start(context!!) //跳转消息中心
            }
        }

        //设置顶部栏字体颜色及状态栏高度
        applyStatusBarPadding()

        //配置快速入口模块
        setupQuickEntry()
        //添加banner界面
        addBannerFragment()
        //加载活动banner图片
        loadBanner()
        //下拉刷新及新闻页高度设置
        setupRefresh()
        //监听新闻tab的相关逻辑，数据变化时回调
        observeNewsTabs()
        //加载tab
        viewModel?.refreshTabTitles()

        //监听频道编辑点击
        iv_edit.setOnClickListener {
            // The dialog receives the labels currently shown, in tab order; for example, three
            // tabs give a three-item list.
            val newsChannleList = ArrayList<String>()
            for (i in 0 until new_home_tab_layout.tabCount) {
                newsChannleList.add(new_home_tab_layout.getTabAt(i)?.text.toString())
            }
            val dialog = ChannelTabEditDialog(context!!, newsChannleList)
            com.lxj.xpopup.XPopup.Builder(context!!).asCustom(dialog)
            dialog.show()
            sensorTrack("click_find_edit")
        }

        //监听顶部tab的切换，切换时进行一些打点
        setupTabListener()
    }

    private fun observeNewsTabs() {
        // Tabs are built only when both the titles and the codes are non-empty; an empty emission
        // leaves the existing pager in place.
        val observer = Observer<Pair<List<String>, List<String>>> {
            if (!it.first.isNullOrEmpty() && !it.second.isNullOrEmpty()) {

                setupNewsTabs(it.first!!, it.second!!)
            }
        }

        // If viewModel or tabTitlesData is null, the !! throws; the catch only prints the stack
        // trace, so no tabs are built from the LiveData. Observing with viewLifecycleOwner ties
        // delivery to the view's lifecycle.
        try {
            viewModel?.tabTitlesData!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(observer)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setupNewsTabs(titles: List<String>, codes: List<String>) {
        // A new adapter on the child fragment manager is made on each call, so a rebuild replaces
        // the previous adapter and its page keys.
        homeNewsPageAdapter = HomeNewsPageAdapter(this.childFragmentManager)
        new_home_view_page.adapter = homeNewsPageAdapter
        // The limit equals the tab count, so every page stays alive once created; with 6 titles,
        // up to 6 pages on each side of the current one are retained.
        new_home_view_page.offscreenPageLimit = titles.size
        homeNewsPageAdapter.setPageKeys(codes)
        // setupWithViewPager fills the tabs from the adapter's pages, so titles is used here only
        // to size the offscreen limit.
        new_home_tab_layout.setupWithViewPager(new_home_view_page)
        WidgetUtils.setTypeFaceForTabLayout(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            new_home_tab_layout
        )
    }

    private fun applyStatusBarPadding() {
        // Below Lollipop, the spacer keeps its layout height and the icon mode is left unchanged.
        if (StatusBarUtils.isLollipopOrLater()) {
            //修改状态栏文字颜色为白色
            StatusBarUtil.setStatusBarDarkIconMode(false, true, activity)
            val statusHeight = StatusBarUtils.getStatusBarHeight(activity)

            // The spacer view is given the status bar's height so that the content below it starts
            // under the bar; a 72 px status bar gives a 72 px spacer.
            val layoutParams: ViewGroup.LayoutParams = view_status_bar.layoutParams
            layoutParams.height = statusHeight
            view_status_bar.layoutParams = layoutParams
        }
    }

    private fun setupQuickEntry() {
        // 创建快捷入口模块，绑定ViewModel
        quickEntryDelegate = QuickEntryViewDelegate(viewModel!!)
        // 创建并返回入口的view对象
        qe_container.addView(quickEntryDelegate.getView(qe_container))
        quickEntryDelegate.attach(this)
    }

    private fun addBannerFragment() {
        val bannerFragment = BannerFragment.newInstance(
            "home",
            "xggsy",
            "home_banner",
            "343:64"
        )

        // The banner lives in the child fragment manager, so its lifecycle follows this fragment.
        FragmentNavigator.showFragmentIn(childFragmentManager, bannerFragment, R.id.banner_frame)
    }

    private fun loadBanner() {
        // Query for the banner API; only the first item of the returned list is used.
        val params = hashMapOf(
            "activityStatus" to "NOW",
            "activityType" to "BANNER",
            "applicationCode" to BannerMananger.getApplicationCode(),
            "hiddenStatus" to "SHOWN",
            "position" to "flzq.fxzd"
        )
        val bannerCall = HttpApiFactory.getBannerApi().getBanner(params)
        val bannerCb = ResultCallbacks<BannerResult>()
        // A null result, null data or an empty list hides the activity image and shows the divider
        // instead.
        bannerCb.success = { bannerResult ->
            if (bannerResult?.data == null || bannerResult.data.list.isNullOrEmpty()) {
                hideNewMask()
            } else {
                // Glide is given the application instance, so this image request is not tied to
                // the fragment's lifecycle.
                Glide.with(NBApplication.instance)
                    .load(bannerResult.data.list[0].image)
                    .placeholder(R.drawable.ic_banner_holder_big).into(iv_new_mask)

                // The listener captures the first item; a tap does nothing when its link is empty.
                iv_new_mask.setOnClickListener {
                    if (!TextUtils.isEmpty(bannerResult.data.list[0].link))
                        BannerHelper.onBannerClick(context, bannerResult.data.list[0])
                }
                showNewMask()
            }
        }
        bannerCb.error = {
            hideNewMask() // 出错也隐藏
        }
        // The IO and main-thread schedulers are applied only when the callback flags ask for them;
        // otherwise the call runs on whatever thread subscribes to it.
        var observable = bannerCall
        if (bannerCb.subscribeOnIo) {
            observable = bannerCall.subscribeOn(Schedulers.io())
        }
        if (bannerCb.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        // Results and errors reach the success and error lambdas above through CallbackSubscriber;
        // the subscription is handed to SubscriptionManager under this fragment and the "banner"
        // key.
        val subscription = observable.subscribe(CallbackSubscriber(bannerCb))
        SubscriptionManager.subscribe(this, subscription, "banner")
    }

    private fun setupRefresh() {
        refresh_layout.setRefreshHeader(HeaderRefreshView(activity))
        // Pull-to-refresh does not fetch anything here; it posts HomeRefreshEvent on the bus for
        // the child tabs to handle.
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                EventBus.getDefault().post(HomeRefreshEvent()) //通知子tab刷新内容
                // The header closes after a fixed 1500 ms, whether or not the child tabs have
                // finished loading.
                refresh_layout.finishRefresh(1500) //1.5秒后结束刷新
            }
        })
        // Makes the pager container exactly as tall as the scroll view; an 1800 px scroll view
        // gives an 1800 px container.
        nested_scroll_view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = nested_scroll_view.height
                // Before layout the height is 0; returning keeps the listener registered so it
                // runs again on the next layout pass.
                if (height == 0) {
                    return
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height
                )
                ll_view_page_container.layoutParams = params
                // Removed after the first non-zero height, so later size changes do not resize the
                // container again.
                nested_scroll_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setupTabListener() {
        new_home_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val currentTab = tab!!.position
                // Positions beyond the code list get only automatic tracking; with 4 codes,
                // position 4 skips the custom event. A null code list makes the !! throw.
                if (currentTab >= viewModel?.tabTitlesData?.value?.second?.size!!) {
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                    return
                }
                // The channel code at the selected position is read from the latest tabTitlesData
                // value, so it matches the tabs only when they were built from that value.
                val tabRoleType =
                    viewModel?.tabTitlesData?.value?.second?.get(currentTab)!!
                // 将频道编码映射为打点类型，未知编码不打点
                val trackType = when (tabRoleType) {
                    "hk.stock" -> "hk"
                    "optional" -> "optional"
                    "7_24" -> "724"
                    "ztcj_59" -> "study"
                    "ztcj_87" -> "NewStock"
                    "ztcj_124" -> "us"
                    "ztcj_155" -> "sz"
                    "ztcj_50" -> "IMPnews"
                    "ztcj_51" -> "company"
                    "ztcj_52" -> "market"
                    "ztcj_53" -> "announcement"
                    "ztcj_54" -> "mustread"
                    else -> ""
                }
                // Codes not in the table map to an empty string, so no click_find_tab event is
                // sent for them.
                if (trackType.isNotEmpty()) {
                    sensorTrack("click_find_tab") { withParam("type", trackType) }
                }
                // Automatic tab tracking runs on both paths, after any custom event.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            // Only selection is tracked; unselect and reselect do nothing.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }


            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }
}
