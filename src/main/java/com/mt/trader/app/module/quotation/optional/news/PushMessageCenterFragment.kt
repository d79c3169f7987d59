/*
 * Shows push messages with pull-to-refresh and scroll-driven loading, acting as the
 * PushMessageView for PushMessagePresenter and as the adapter's click listener. The first load
 * runs on first visibility through presenter.refresh(true), pull-to-refresh calls refresh(false),
 * and scrolling near the end calls presenter.reload(). The presenter drives the view methods to
 * switch ProgressContent states, toggle footer rows and replace or append list data, and each
 * delivered batch goes back to it through sendReadForList. loadMorePending blocks further scroll
 * loads until hideLoadMore clears it. Bus registration spans onViewCreated to onDestroyView.
 */
package com.mt.trader.app.module.quotation.optional.news

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.mt.trader.app.events.ToggleState
import com.mt.trader.app.events.VisibilityEvent
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.optional.news.presenter.PushMessagePresenter
import com.mt.trader.app.module.quote.optional.news.adapter.PushMessageCenterFragmentAdapter
import com.mt.trader.app.module.quote.optional.news.view.PushMessageView
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import fc.recycleview.LoadMoreRecycleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class PushMessageCenterFragment : NBLazyFragment<PushMessagePresenter>(), PushMessageView, PushMessageCenterFragmentAdapter.MessageCenterListener {

    /**
     * Built in initRecyclerView, so it is null before the view exists; clearPushBadge assumes it
     * is set.
     */
    private var adapter: PushMessageCenterFragmentAdapter? = null
    /**
     * Set after a scroll-triggered load is dispatched and cleared only by hideLoadMore.
     */
    private var loadMorePending: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(PushMessageCenterFragment::class.java.name, "com.mt.trader.app.module.quotation.optional.news.PushMessageCenterFragment", container)
        val view = inflater.inflate(R.layout.fragment_push_message_center, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PushMessageCenterFragment::class.java.name, "com.mt.trader.app.module.quotation.optional.news.PushMessageCenterFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initRecyclerView()
        initRefreshLayout()
        initProgressListener()
    }

    /**
     * Searches the list's children, so this returns null when the fragment has no view or the
     * footer row is not currently attached.
     */
    private fun getRefreshFootView(): TextView? {
        val recyclerView = view?.findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message)
        if (recyclerView != null) {
            return recyclerView.findViewById(R.id.iv_refresh_foot)
        }
        return null
    }

    /**
     * Same lookup as the footer; null when the view or the row is absent.
     */
    private fun getNoMoreContainer(): LinearLayout? {
        val recyclerView = view?.findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message)
        if (recyclerView != null) {
            return recyclerView.findViewById(R.id.ll_no_more_container)
        }

        return null
    }

    /**
     * Balances the register call in onViewCreated so a torn-down view receives no VisibilityEvent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun initProgressListener() {
        requireView().findViewById<ProgressContent>(R.id.push_message_progress)
                .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                    override fun onEmptyClick() {
                        // 空状态点击不实现任何功能
                    }

                    // Retrying from the error state makes the same presenter call as the first
                    // load.
                    override fun onErrorClick() {
                        fetchNews(true)
                    }
                })
    }


    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message)
        val manager = LinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        adapter = PushMessageCenterFragmentAdapter()
        recyclerView.adapter = adapter
        adapter?.setListener(this)
        // Triggers the next load only when scrolling settles near the end of the list.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A load is still outstanding, so no second one is issued until hideLoadMore.
                if (loadMorePending)
                    return
                if (requireView().findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message).adapter == null) {
                    return
                }

                // An empty list has no end to approach, so scrolling alone never loads.
                if (requireView().findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message).adapter!!.itemCount <= 0) {
                    return
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = ((recyclerView!!.layoutManager) as LinearLayoutManager).findLastVisibleItemPosition()
                    val totalItemCount = requireView().findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message).adapter!!.itemCount

                    // With 20 items, a last visible position of 17 leaves 3 and does nothing,
                    // while 18 leaves 2 and calls presenter.reload().
                    if (totalItemCount - lastVisibleItem <= 2) {
                        dispatchLoad(false, false)
                        loadMorePending = true
                    }
                }
            }
        })
    }

    /**
     * Loading at the bottom is left to the scroll listener, so the layout's own load-more stays
     * off.
     */
    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.push_message_refresh).setRefreshHeader(HeaderRefreshView(activity))
        // 上啦加载禁止
        requireView().findViewById<SmartRefreshLayout>(R.id.push_message_refresh).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.push_message_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // dispatchLoad(true, false) becomes presenter.refresh(false).
                dispatchLoad(true, false)
            }
        })
    }

    /**
     * Called once when the lazy fragment first becomes visible.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        fetchNews(true)
    }

    /**
     * fetch true goes to presenter.refresh(isRefresh), and false goes to presenter.reload().
     */
    private fun dispatchLoad(fetch: Boolean, isRefresh: Boolean) {
        if (fetch) {
            fetchNews(isRefresh)
        } else {
            presenter.reload()
        }
    }

    private fun resetLoadMorePending() {
        loadMorePending = false
    }

    private fun fetchNews(isRefresh: Boolean) {
        presenter.refresh(isRefresh)
    }


    /**
     * Ends any load: it stops the refresh header, re-arms the scroll trigger and hides the footer.
     */
    override fun hideLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.push_message_refresh).finishRefresh()
        resetLoadMorePending()
        getRefreshFootView()?.visibility = View.INVISIBLE
    }

    override fun showLoadMore() {
        getRefreshFootView()?.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the row's space, so the list does not jump when it toggles.
     */
    override fun showNoMoreView() {
        getNoMoreContainer()?.visibility = View.VISIBLE
    }

    override fun hideNoMoreView() {
        getNoMoreContainer()?.visibility = View.INVISIBLE
    }

    /**
     * Tells the activity to recolour its "all read" button.
     */
    override fun showPushList() {
        EventBus.getDefault().post(ToggleState(true))
    }

    /**
     * Marks every loaded message read as "1" locally and redraws the whole list.
     */
    override fun clearPushBadge() {
       adapter!!.messages.forEach {
           it.readStatus = "1"
       }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Only refresh loads show the progress state, and other loads leave the current content in
     * place.
     */
    override fun showProgressView(refresh: Boolean) {
        if (refresh) {
            requireView().findViewById<ProgressContent>(R.id.push_message_progress).showProgress()
        }
    }

    override fun showEmptyView() {
        requireView().findViewById<ProgressContent>(R.id.push_message_progress).showEmpty()
    }

    override fun showContentView() {
        requireView().findViewById<ProgressContent>(R.id.push_message_progress).showContent()
    }

    override fun showErrorView() {
        requireView().findViewById<ProgressContent>(R.id.push_message_progress).showError()
    }

    /**
     * The list is replaced and scrolled to the top only while the view exists, but the read report
     * is sent in either case.
     */
    override fun setNews(news: List<PushMessageResult.PushMessageBean>) {
        view?.findViewById<LoadMoreRecycleView>(R.id.recycler_view_push_message)?.let {
            adapter?.replaceMessages(news)
            it.scrollToPosition(0)
        }

        presenter.sendReadForList(news)
    }

    override fun appendNews(news: List<PushMessageResult.PushMessageBean>) {
        adapter?.appendMessages(news)
        presenter.sendReadForList(news)
    }

    /**
     * Raised by the activity's "all read" tap.
     */
    @Subscribe
    fun onMessageAllRead(event: VisibilityEvent) {
        presenter?.markAllRead()
    }

    override fun notifyDataChanged() {
        adapter?.refresh()
    }

    override fun createPresenter() = PushMessagePresenter(com.nortevio.mvp.framework.model.ObservableConverter(), this)

    /**
     * Type 2 with a URL opens it with the message title, and type 3 with an id opens the article
     * page, passing the token only when logged in. Other types, or a missing ext, do nothing and
     * are not marked read.
     */
    override fun onMessageClick(pushMessageBean: PushMessageResult.PushMessageBean) {
        if (pushMessageBean.dataType == 2 && pushMessageBean.ext != null && !TextUtils.isEmpty(pushMessageBean.ext.url)) {
            UrlNavigator.navigateWithTitle(activity, pushMessageBean.ext.url, pushMessageBean.messageTitle)
            presenter?.readMessage(pushMessageBean)
        } else if (pushMessageBean.dataType == 3 && pushMessageBean.ext != null && !TextUtils.isEmpty(pushMessageBean.ext.id)) {
            startActivity(WebViewActivityUtil.recommendArticleIntent(activity, pushMessageBean.messageTitle,
                    pushMessageBean.ext.id,if (UserManager.getInstance().isLoggedIn) UserManager.getInstance().token else "",""))
            presenter?.readMessage(pushMessageBean)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PushMessageCenterFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(PushMessageCenterFragment::class.java.name)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PushMessageCenterFragment::class.java.name, "com.mt.trader.app.module.quotation.optional.news.PushMessageCenterFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(PushMessageCenterFragment::class.java.name, "com.mt.trader.app.module.quotation.optional.news.PushMessageCenterFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PushMessageCenterFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PushMessageCenterFragment::class.java.name, "com.mt.trader.app.module.quotation.optional.news.PushMessageCenterFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PushMessageCenterFragment::class.java.name, "com.mt.trader.app.module.quotation.optional.news.PushMessageCenterFragment")
    }

    /**
     * Reports the hint to NBS before the base class handles it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PushMessageCenterFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
