/*
 * Builds a home page section with two course lists, a news block of up to two stock items and an
 * embedded HomeLiveFragment, all fed by HomeNewLiveVm. onViewCreated asks the view model for the
 * course list, registers two observers and attaches the live child. The course observer shows or
 * hides the sections and, for a type-5 entry, stores courseCode and marketPageUrl and requests
 * stock news, whose result reaches the second observer. Clicking "more" checks access with those
 * stored values and opens a list page, the login flow or the market page. Delegates are created
 * once per view and dropped in onDestroyView.
 */
package com.mt.trader.app.module.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.login.freelogin.FreeLoginManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.live.data.LiveAuthRepository
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.FragmentNavigator
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.data.HomeNewsLiveBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import rx.Subscription

class HomeNewLiveFragment : BaseVMFragment<HomeNewLiveVm>() {

    /**
     * Each delegate is created the first time its section gets data, and its view is appended to
     * the layout once; later emissions only rebind data.
     */
    private var liveDelegate: WordLiveDelegate? = null
    private var custDelegate: WordLiveDelegate? = null
    private var newsDelegate: WordNewsDelegate? = null
    private var liveFragment: HomeLiveFragment? = null
    /**
     * The pending access check started by the latest "more" click; it is replaced on each click
     * and cancelled in onDestroyView.
     */
    private var permissionSubscription: Subscription? = null
    /**
     * Assigned in onViewCreated; before that the safe call in subscribePermission starts no
     * request.
     */
    private var permissionRepository: LiveAuthRepository? = null

    /**
     * courseCode and marketPageUrl come from the first course of a type-5 entry; until one
     * arrives, a click passes their initial values.
     */
    private var courseCode = ""

    private var marketPageUrl = ""

    /**
     * 订阅权限状态
     *
     * @param courseCode 课程代码
     * @param marketPageUrl 订阅状态对应的路径
     */
    private fun subscribePermission(courseCode: String, marketPageUrl: String) {
        // Cancels any earlier check so only the latest result opens a page; without it, a double
        // tap could open two pages.
        permissionSubscription?.let {
            if (!it.isUnsubscribed()) {
                it.unsubscribe()
            }
        }
        permissionSubscription = permissionRepository?.authenticate(courseCode)?.subscribe(object : SessionEventHandler<Result<Boolean>>() {
            override fun onNext(result: Result<Boolean>) {
                (activity as NBBaseActivity<*>).hideLoading2()
                // Access needs both a successful result and data true; for example, success with
                // data false takes the not-subscribed branch.
                val isPermission = (result.isNewSuccess() && result.data)
                if (isPermission) {
                    //已订阅
                    requireActivity().startActivity(WebViewActivityUtil.urlWithTitleIntent(context, DomainUtil.getPageUrl(PageType.WORLD_LIST), "环球特刊"))
                } else {
                    //未订阅
                    if (!UserManager.getInstance().isLoggedIn()) {
                        // A logged-out user is sent to login instead of the market page; the
                        // loading indicator was already hidden at the top of onNext.
                        FreeLoginManager.getInstance().startLoginFlow(activity!!, "authentication")
                    } else {
                        (activity as NBBaseActivity<*>).hideLoading2()
                        // Market page settings: the H5 title is shown, no token is attached and
                        // reload is disabled.
                        val b = WebViewData.Builder(WebDataType.LOAD_FROM_URL, marketPageUrl)
                                .canShowH5Title(true)
                                .isNeedWithToken(false)
                                .canReload(false)
                                .build()
                        requireActivity().startActivity(WebViewActivityUtil.createIntent(activity, b))
                    }
                }
            }

            // Every failure hides the loading indicator shown by the click, then shows a toast.
            override fun onError(c: ApiException?) {
                super.onError(c)
                (activity as NBBaseActivity<*>).hideLoading2()
                ToastUtils2.showToast("鉴权失败")
            }
        })
    }



    /**
     * 初始化 直播Fragment
     */
    private fun initLiveFragment() {
        liveFragment = HomeLiveFragment()
        // The child decides whether it has anything to show, and this listener toggles the
        // container to match.
        liveFragment?.listener = (object :OnShowListener{
            override fun onShow(showLive: Boolean) {
                if (showLive) {
                    requireView().findViewById<FrameLayout>(R.id.live_container).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.live_container).visibility = View.GONE
                }
            }

        })
        FragmentNavigator.replaceFragment(childFragmentManager, R.id.live_container, liveFragment)
    }

    fun observeViewModel() {
        val liveObserver = object : Observer<ArrayList<HomeNewsLiveBean>> {
            override fun onChanged(courseInfoList: ArrayList<HomeNewsLiveBean>?) {
                // Everything is hidden first, so a section shows only when this emission has a
                // matching entry with courses. For example, a list holding only a type-3 entry
                // leaves the live section hidden.
                requireView().findViewById<AutoFontTextView>(R.id.word_live_title).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.words_live).visibility = View.GONE
                requireView().findViewById<AutoFontTextView>(R.id.word_cust_title).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.words_cust).visibility = View.GONE
                // Only an empty, already loaded news list hides the news area here; a null value
                // (news not loaded yet) leaves it unchanged.
                val stockList = viewModel!!.stockNewsData.value
                if (stockList != null && stockList.isEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.news_more).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.world_news).visibility = View.GONE
                }
                // A null or empty list leaves all four course views hidden, as set above.
                courseInfoList?.let {
                    if (it.size > 0) {
                        courseInfoList.forEach {
                            val courseList = it.courseList
                            if (courseList == null || courseList.size == 0) {
                                // Types 2 and 3 drive the live and custom sections, type 5 hides
                                // the news area when its list is empty, and other types are
                                // ignored.
                                when (it.courseType) {
                                    2 -> {
                                        requireView().findViewById<AutoFontTextView>(R.id.word_live_title).visibility = View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.words_live).visibility = View.GONE
                                    }
                                    3 -> {
                                        requireView().findViewById<AutoFontTextView>(R.id.word_cust_title).visibility = View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.words_cust).visibility = View.GONE
                                    }
                                    5 -> {
                                        requireView().findViewById<RelativeLayout>(R.id.news_more).visibility = View.GONE
                                        requireView().findViewById<FrameLayout>(R.id.world_news).visibility = View.GONE
                                    }
                                }
                            } else {
                                when (it.courseType) {
                                    2 -> {
                                        requireView().findViewById<AutoFontTextView>(R.id.word_live_title).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.words_live).visibility = View.VISIBLE
                                        if (liveDelegate == null) {
                                            liveDelegate = WordLiveDelegate()
                                            requireView().findViewById<LinearLayout>(R.id.words_live).addView(liveDelegate!!.getView(requireView().findViewById(R.id.words_live)))
                                            liveDelegate!!.attach(this@HomeNewLiveFragment)
                                        }
                                        setWordLiveVisible(true)
                                        // The live section passes 1 here, while the custom section
                                        // passes 0.
                                        liveDelegate!!.bindCourses(1, it.courseList as ArrayList<HomeNewsLiveBean.Courses>)
                                    }
                                    3 -> {
                                        requireView().findViewById<AutoFontTextView>(R.id.word_cust_title).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.words_cust).visibility = View.VISIBLE
                                        if (custDelegate == null) {
                                            custDelegate = WordLiveDelegate()
                                            requireView().findViewById<LinearLayout>(R.id.words_cust).addView(custDelegate!!.getView(requireView().findViewById(R.id.words_cust)))
                                            custDelegate!!.attach(this@HomeNewLiveFragment)
                                        }
                                        custDelegate!!.bindCourses(0, it.courseList as ArrayList<HomeNewsLiveBean.Courses>)
                                    }
                                    5 -> {
                                        // The news area needs the first course of a type-5 entry
                                        // to have a non-empty code; otherwise it stays hidden.
                                        if (it.courseList == null || it.courseList.size <= 0 || it.courseList.get(0).code == null || it.courseList.get(0).code.isEmpty()) {
                                            requireView().findViewById<RelativeLayout>(R.id.news_more).visibility = View.GONE
                                            requireView().findViewById<FrameLayout>(R.id.world_news).visibility = View.GONE
                                        } else {
                                            courseCode = it.courseList.get(0).courseCode
                                            marketPageUrl = it.courseList.get(0).marketPageUrl
                                            // The result arrives through stockNewsData and is
                                            // handled by stockNewsObserver.
                                            viewModel?.loadStockNews(it.courseList.get(0).code)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        try {
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
            // If viewModel is null, the !! throws, and the catch prints the error and registers no
            // observer.
            viewModel?.liveNewsData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(liveObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        val stockNewsObserver = object : Observer<ArrayList<StockNews>> {
            override fun onChanged(stockInfoList: ArrayList<StockNews>?) {
                if (stockInfoList != null && stockInfoList.size > 0) {
                    requireView().findViewById<RelativeLayout>(R.id.news_more).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.world_news).visibility = View.VISIBLE
                    // source and channel are copied only when the delegate is created, so a later
                    // type-5 entry with other values does not update them.
                    if (newsDelegate == null) {
                        newsDelegate = WordNewsDelegate()
                        newsDelegate?.source = courseCode
                        newsDelegate?.channel = marketPageUrl
                        requireView().findViewById<FrameLayout>(R.id.world_news).addView(newsDelegate!!.getView(requireView().findViewById(R.id.world_news)))
                        newsDelegate!!.attach(this@HomeNewLiveFragment)
                    }
                    // At most two items are shown; for example, five items become a new list
                    // holding the first two.
                    if (stockInfoList.size > 2) {
                        val data = ArrayList<StockNews>()
                        data.addAll(stockInfoList.subList(0, 2))
                        newsDelegate!!.bindNews(data as ArrayList<StockNews>)
                    } else {
                        newsDelegate!!.bindNews(stockInfoList as ArrayList<StockNews>)

                    }
                } else {
                    // A null or empty result hides the news header and body.
                    requireView().findViewById<RelativeLayout>(R.id.news_more).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.world_news).visibility = View.GONE
                }
            }
        }
        try {

            viewModel?.stockNewsData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(stockNewsObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * 刷新 数据 1.动态信息 2.直播
     */
    fun refreshData() {
        // Reloading the course list can also reload stock news through a type-5 entry; the live
        // child refreshes on its own.
        viewModel?.loadHomeNews()
        liveFragment?.refreshData()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load starts before the observers are registered. LiveData hands its latest value to
        // a new active observer, so an early result is not lost.
        viewModel?.loadHomeNews()
        permissionRepository = LiveAuthRepository()
        observeViewModel()

        // The loading indicator shown here is hidden in each onNext branch and in onError.
        requireView().findViewById<RelativeLayout>(R.id.news_more).setOnClickListener {
            (activity as NBBaseActivity<*>).showLoading2()
            subscribePermission(courseCode, marketPageUrl)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_find_hqtk_more")
                    .track()
        }
        //直播
        initLiveFragment()
    }

    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        // Called only when the fragment becomes visible; the argument is true on the first show,
        // which onViewCreated has already loaded, so later shows refresh.
        if (!isVisibleToUser) {
            // Refreshes both the course list and the live child.
            refreshData()
        }
    }

    override fun getLayoutResId(): Int {
        // Supplies the layout that holds every view id looked up in this class.
        return R.layout.home_news_live_fragment
    }


    fun setWordLiveVisible(visible: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loading indicator is hidden only when a check was still pending, since the callbacks
        // that would hide it will no longer run.
        permissionSubscription?.let {
            if (!it.isUnsubscribed()) {
                it.unsubscribe()
                (activity as? NBBaseActivity<*>)?.hideLoading2()
            }
        }
        permissionSubscription = null
        // The delegates' views belonged to the destroyed layout, so they are cleared. The next
        // onViewCreated then creates new delegates and appends their views again.
        liveDelegate = null
        custDelegate = null
        newsDelegate = null

    }
}
