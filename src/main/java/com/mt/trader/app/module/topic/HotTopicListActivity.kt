/*
 * Shows a list of hot topic columns under a header that introduces the subject, and fades in a
 * title bar as the page scrolls. onCreate builds the views and fills the adapter with six blank
 * placeholder rows. It then starts two independent requests: one replaces the placeholders with
 * real columns or shows an empty state, and the other reveals the header with the subject
 * introduction. Scroll position drives the title bar's opacity and, past the halfway point,
 * switches the back icon and status bar style. The lifecycle overrides wrap each superclass call
 * with tracing hooks.
 */
package com.mt.trader.app.module.topic

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo
import com.sina.ggt.httpprovider.data.course.SubjectDetailInfo
import com.sina.ggt.widget.NBLoadMoreView

import kotlinx.android.synthetic.main.activity_hot_topic_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@NBSInstrumented
class HotTopicListActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    /**
     * Exposed read-only; it is created in initView, so it stays null until onCreate has run.
     */
    var topicAdapter: TopicAdapter? = null
        private set

    private fun initView() {
        iv_back.onClick { finish() }

        rv_topic_list.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        topicAdapter = TopicAdapter()
        topicAdapter?.setEnableLoadMore(true)
        topicAdapter?.setLoadMoreView(NBLoadMoreView(20))

        topicAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val code = (adapter!!.getItem(position) as ColumnDetailInfo).code ?: return@OnItemClickListener
            TopicDetailActivity.Launcher.startTopicDetail(this, code)
        }

        rv_topic_list.adapter = topicAdapter
        // Opacity is the scroll distance as a fraction of the header height; for example, scrollY
        // 150 with a 300 px header gives 0.5.
        nsv_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            updateTitleAlpha(scrollY.toFloat() / ll_topic_header.height)
        })
        rv_topic_list.isFocusableInTouchMode = false
        rv_topic_list.requestFocus()

        StatusBarUtil.setStatusBarTransparent(this)
        StatusBarUtil.setStatusBarDarkIconMode(false, true, this)

        // Both spacer views share one params object sized to the status bar, because the
        // transparent status bar lets content draw beneath it.
        val layoutParams = view_status_bar!!.layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)

        view_status_bar!!.layoutParams = layoutParams
        view_status_bar2!!.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(HotTopicListActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(com.mt.trader.app.R.layout.activity_hot_topic_list)
        // initView must run first because it creates the adapter; otherwise the placeholder and
        // data calls would hit a null adapter and silently do nothing.
        initView()
        showLoadingPlaceholders()
        loadData()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    private fun loadData() {
        TopicDataProvider.getHotTopicColumns()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<List<ColumnDetailInfo>>() {
                // An empty result shows the empty state and leaves the placeholder rows in the
                // adapter untouched.
                override fun onNext(it: List<ColumnDetailInfo>) {
                    if (it.isEmpty()) {
                        progress_content.showEmpty()
                        return
                    }
                    topicAdapter?.setNewData(it)
                    // The whole list arrives in one response, so load-more is ended immediately
                    // and no further page is requested.
                    topicAdapter?.loadMoreEnd()
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                }
            })

        // No subscribeOn is applied here, unlike the column request; the results are still
        // delivered on the main thread.
        HttpApiFactory.getNewStockApi().querySubjectDetailInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<SubjectDetailInfo>>() {
                override fun onNext(it: Result<SubjectDetailInfo>) {
                    // Without data, the real header stays hidden and the loading header stays
                    // visible.
                    if (it.data == null) {
                        return
                    }
                    ll_topic_header.visibility = View.VISIBLE
                    ll_topic_header_loading.visibility = View.GONE
                    tv_subject_introduction.text = it.data.introduction
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                }
            })
    }

    private fun showLoadingPlaceholders() {
        // These six blank items act as skeleton rows until the column request replaces them
        // through setNewData.
        val topicList = arrayListOf<ColumnDetailInfo>(ColumnDetailInfo(),
                ColumnDetailInfo(),
                ColumnDetailInfo(),
                ColumnDetailInfo(),
                ColumnDetailInfo(),
                ColumnDetailInfo())

        topicAdapter?.setNewData(topicList)
    }

    private fun updateTitleAlpha(alpha: Float) {
        // The opacity is capped at 1, so a ratio of 1.4 gives a fully opaque bar. Above 0.5 (for
        // example 0.6), the black back icon and the dark status bar mode are used. At 0.5 or
        // below, the white icon and the light mode are used.
        rl_title_container.alpha = if (alpha >= 1) 1f else alpha
        if (alpha > 0.5) {
            iv_back.setImageResource(R.mipmap.ic_back_black)
            StatusBarUtil.setStatusBarDarkMode(true, this)
        } else {
            iv_back.setImageResource(R.mipmap.ic_back_wht)
            StatusBarUtil.setStatusBarDarkMode(false, this)
        }
    }

    /**
     * Each lifecycle override below reports the activity's class name to the tracing hooks around
     * the superclass call, and then defers to the default behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HotTopicListActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HotTopicListActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HotTopicListActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HotTopicListActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HotTopicListActivity::class.java.name)
        super.onStop()
    }
}
