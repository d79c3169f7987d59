/*
 * A screen that shows either a new-stock video list or a set of newcomer-teach tabs, chosen by the
 * "page_type" extra that createIntent sets. onCreate first runs setupPageContent, which sets the
 * title, pull-to-refresh and banner. For the video type it also shows one NewStockVideoFragment.
 * For the teach type it shows progress and asks the view model for HtNewsBean columns.
 * observeViewModel then reacts to those columns by showing the empty state, one fragment, or a
 * ViewPager with one tab per column. The other lifecycle overrides wrap their super calls in NBS
 * tracing calls.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.mt.trader.app.events.ToggleEvent
import com.mt.trader.app.module.banner.BannerFragment
import com.mt.trader.app.util.FragmentNavigator
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.WidgetUtils

import kotlinx.android.synthetic.main.activity_new_stock_video.*

import org.greenrobot.eventbus.EventBus

/**
 * 新股视频 / 新手教学页面，根据 page_type 展示对应内容
 */
@NBSInstrumented
class NewStockVideoActivity : BaseVMActivity<NewStockVideoVM>() {

    companion object {
        /**
         * pageType should be "new_stock_video" or "newcomer_teach". With any other value
         * setupPageContent sets neither container, shows no banner and loads nothing, and only the
         * refresh and back handling are set up.
         */
        fun createIntent(context: Context, pageType: String): Intent {
            val intent = Intent(context, NewStockVideoActivity::class.java)
            intent.putExtra("page_type", pageType)
            return Intent(intent)
        }
    }

    /**
     * Created only when more than one teach column arrives.
     */
    private var pageAdapter: NewStockVideoPageAdapter? = null
    /**
     * Holds the listener that showPagerLayout registers. The listener removes itself once the
     * scroll view has a height.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun setupPageContent() {
        val pageType = intent.getStringExtra("page_type")
        // Refresh is configured for both page types, before the branch.
        setupRefreshLayout()

        when (pageType) {
            "new_stock_video" -> {
                findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setTitle("新股视频")

                // The video type uses the single-fragment container, so the pager container is
                // hidden.
                ll_view_page_container.visibility = View.GONE
                fragment_container.visibility = View.VISIBLE

                // Each type passes its own banner arguments: the page key, the column code and the
                // banner id.
                FragmentNavigator.showFragmentIn(
                        supportFragmentManager,
                        BannerFragment.newInstance("new_stock_video", "flzq.xgsp", "new_stock_video_banner"),
                        R.id.banner_frame
                )

                FragmentNavigator.showFragmentIn(supportFragmentManager, NewStockVideoFragment.newInstance("flzq.xgsp"), R.id.fragment_container)
            }

            "newcomer_teach" -> {
                ll_view_page_container.visibility = View.VISIBLE
                fragment_container.visibility = View.GONE

                FragmentNavigator.showFragmentIn(
                        supportFragmentManager,
                        BannerFragment.newInstance("newcomer_teach", "flzq.xsjx", "new_stock_teach_banner"),
                        R.id.banner_frame
                )

                findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setTitle("新手教学")

                // Progress stays on screen until one of the observers switches the state.
                progress_content.showProgress()
                // If viewModel is null, nothing loads and progress stays shown.
                viewModel?.loadHtNews()
            }
        }

        findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {

            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                // Only the left icon closes the screen, and clicks on anything else are ignored.
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    finish()
                }
            }
        })
    }

    private fun observeViewModel() {
        // Each observe call has its own try/catch, so a failure to register one observer does not
        // stop the other.
        try {
            viewModel?.loading?.observe(this, SafeObserverWrapper.wrap(Observer<Boolean> {
                showErrorState()
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            viewModel?.htNews?.observe(this, SafeObserverWrapper.wrap(Observer<List<HtNewsBean>> { htNews ->
                if (htNews.isNullOrEmpty()) {
                    showEmptyState()
                } else {
                    progress_content.showContent()

                    // For example, 3 columns give a pager with 3 tabs. 1 column shows a single
                    // fragment for htNews[0].code. An empty or null list shows the empty state.
                    if (htNews.size > 1) {
                        showPagerLayout()
                        setupViewPager(htNews)
                    } else {
                        // With one column the layout matches the video type: the pager is hidden
                        // and one fragment fills the container.
                        ll_view_page_container.visibility = View.GONE
                        fragment_container.visibility = View.VISIBLE
                        FragmentNavigator.showFragmentIn(supportFragmentManager, NewStockVideoFragment.newInstance(htNews[0].code), R.id.fragment_container)
                    }
                }
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun setupViewPager(htNews: List<HtNewsBean>) {
        pageAdapter = NewStockVideoPageAdapter(supportFragmentManager, htNews)

        // Five or more tabs scroll; four or fewer share the width in fixed mode.
        if (htNews.size > 4) {
            tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            tab_layout.tabMode = TabLayout.MODE_FIXED
        }

        vp.adapter = pageAdapter
        // The limit equals the page count, so once created, no page is destroyed when the user
        // switches tabs.
        vp.offscreenPageLimit = htNews.size
        // Runs after the adapter is set, so the tabs are built from the adapter's pages.
        tab_layout.setupWithViewPager(vp)
        // Applied after setupWithViewPager so that the tabs already exist.
        WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout)

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // position indexes the same list the adapter was built from, so each tab maps to
                // its own bean.
                val bean = htNews[position]

                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_IPOxsjx_tab")
                        .withParam("column_name", bean.name)
                        .withParam("column_id", bean.code)
                        // This page is never MainActivity, so its source is "seconds", as the
                        // new-stock pages send outside MainActivity.
                        .withParam("source", "seconds")
                        .track()
            }
        })
    }

    private fun setupRefreshLayout() {
        refresh_layout.setRefreshHeader(HeaderRefreshView(this))
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The header closes at once, and nothing is reloaded here. The only effect is the
                // ToggleEvent posted to EventBus subscribers.
                refresh_layout.finishRefresh()
                EventBus.getDefault().post(ToggleEvent());
            }
        })
        refresh_layout.setEnableRefresh(true)
        // Only pull-down refresh is allowed; pull-up load-more is off.
        refresh_layout.setEnableLoadmore(false)
    }

    // 滚动区域完成布局后，让分页容器的高度与其一致
    private fun showPagerLayout() {
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // The listener can fire before the scroll view is measured, while the height is
                // still 0, so it stays registered until a non-zero height arrives.
                val height = scroll_view.height

                if (height != 0) {
                    // For example, a scroll view 1600 px tall gives the pager container full width
                    // and a height of 1600.
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
                    ll_view_page_container.layoutParams = params
                    // The listener is removed after the first non-zero height, so later layout
                    // passes do not reset the params.
                    scroll_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }

        scroll_view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun showEmptyState() {
        progress_content.showEmpty()
    }

    fun showErrorState() {
        progress_content.showError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base setup is timed as well.
        NBSTraceEngine.startTracing(NewStockVideoActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setupPageContent()
        // Runs after setupPageContent, so the observers are registered after loadHtNews has
        // already been requested for the teach type.
        observeViewModel()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId() = R.layout.activity_new_stock_video

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewStockVideoActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewStockVideoActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewStockVideoActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told before super.onStart, and the end mark is recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(NewStockVideoActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewStockVideoActivity::class.java.name)
        super.onStop()
    }
}
