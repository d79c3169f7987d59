/*
 * Abstract lazy-loading fragment that shows headline news through a HeadlineUSHKPresenter and a
 * subclass-supplied BaseHeadlineAdapter. onCreateView reads hasLimit and code from the arguments.
 * onViewCreated then builds the list, hands code to the presenter and wires the progress view, and
 * the first time the fragment becomes visible it refreshes. Scrolling to idle near the end asks
 * the presenter to load more. A loadingMore flag blocks repeat requests, and only hideSeeMore
 * clears it, so the presenter must call hideSeeMore when a page finishes. With hasLimit, the list
 * is capped at 20 news and the adapter's footer offers "see more".
 */
package com.mt.trader.app.module.headline.ushk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.mt.trader.app.module.news.StockNewsModel
import com.mt.trader.app.module.news.SubjectNewsModel
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_base_headline.*

/**
 * 头条列表页面 fragment    抽象类
 */
abstract class BaseHeadlineFragment : NBLazyFragment<HeadlineUSHKPresenter>(), BaseHeadlineAdapter.OnNewsActionListener {

    // Comes from the KEY_HAS_LIMIT argument and is false when no arguments are set.
    private var hasLimit: Boolean = false

    private var code: String? = null

    private var adapter: BaseHeadlineAdapter? = null
    // Once true, no further loadMore is requested until hideSeeMore resets it.
    private var loadingMore: Boolean = false


    // createPresenter builds its presenter with this model; subclasses may override it to supply
    // another.
    open fun createNewsModel(): StockNewsModel {
        return SubjectNewsModel()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        rv.layoutManager = layoutManager
        // This runs after onCreateView has read hasLimit, so the adapter's load-more flag matches
        // the arguments.
        adapter = createAdapter()
        adapter!!.setListener(this)
        adapter!!.setLoadMoreEnabled(hasLimit)
        rv.adapter = adapter

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loading is considered only when scrolling stops on a non-empty list with no
                // request pending.
                if (!loadingMore && rv.adapter != null && rv.adapter!!.itemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // with a limit, stop loading once 20 news plus the footer are shown
                    val canLoadMore: Boolean = if (hasLimit) {
                        // At 21 items (20 news plus the footer) loading stops.
                        rv.adapter!!.itemCount < 21
                    } else {
                        true
                    }
                    if (canLoadMore) {
                        val lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        // Loads when the last visible row is within two of the count: with 15
                        // items and row 13 visible, 15 - 13 = 2, which triggers.
                        if (rv.adapter!!.itemCount - lastVisiblePosition <= 2) {
                            presenter.loadMore()
                            loadingMore = true
                        }
                    }

                }
            }
        })
    }

    abstract fun createAdapter(): BaseHeadlineAdapter?

    private fun initProgressContent() {
        // A tap on the error state reloads through the same refresh(false) as the first display.
        if (pc != null) {
            pc.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                    presenter.refresh(false)
                }

                override fun onEmptyClick() {

                }

            })
        }
    }


    fun showContentState() {
        if (pc != null) {
            pc.showContent()
        }
    }

    fun showErrorState() {
        if (pc != null) {
            pc.showError()
        }
    }

    fun showEmptyState() {
        if (pc != null) {
            pc.showEmpty()
        }
    }

    fun showProgress() {
        if (pc != null) {
            pc.showProgress()
        }
    }

    private fun resetLoadingMore() {
        loadingMore = false
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The first load happens here, on first visibility, not in onViewCreated.
        presenter.refresh(false)
    }

    override fun createPresenter(): HeadlineUSHKPresenter {
        return HeadlineUSHKPresenter(createNewsModel(), this)
    }

    // A null list is ignored; otherwise the content is replaced and the list scrolls back to the
    // top.
    fun replaceNews(newsModels: List<StockNews>?) {
        if (newsModels != null) {
            adapter?.replaceNews(newsModels)
            rv?.scrollToPosition(0)
        }
    }

    // With a limit, only enough items to reach 20 are kept: with 15 held and 8 arriving,
    // canAppendCount is 5, so the first 5 are added. At 20 or more, nothing is appended. Without a
    // limit, everything is appended.
    fun appendNews(newsModels: List<StockNews>?) {
        if (adapter != null && newsModels != null) {
            if (hasLimit && adapter!!.getNewsList().size < 20) {
                val canAppendCount = 20 - adapter!!.getNewsList().size
                if (newsModels.size <= canAppendCount) {
                    adapter!!.appendNews(newsModels)
                } else {
                    // The subList is copied into its own ArrayList before being handed to the
                    // adapter.
                    val append = ArrayList(newsModels.subList(0, canAppendCount))
                    adapter!!.appendNews(append)
                }
            } else if (!hasLimit) {
                adapter!!.appendNews(newsModels)
            }
        }

    }

    // footRefreshView is looked up inside rv on each access and is null when rv or the view is
    // absent, so the call does nothing then.
    fun showSeeMore() {
        if (footRefreshView == null) {
            return
        }
        footRefreshView!!.visibility = View.VISIBLE
    }

    // Besides hiding the view, this is the only place that allows the next load-more request.
    fun hideSeeMore() {
        resetLoadingMore()
        if (footRefreshView == null) {
            return
        }
        footRefreshView!!.visibility = View.INVISIBLE
    }

    fun showNoMore() {
        if (noMoreContainer == null) {
            return
        }
        noMoreContainer!!.visibility = View.VISIBLE
    }

    fun hideNoMore() {
        if (noMoreContainer == null) {
            return
        }
        noMoreContainer!!.visibility = View.INVISIBLE
    }

    // Searched for by id on each access; null when the list isn't created or has no such view.
    val noMoreContainer: LinearLayout?
        get() = if (rv == null) {
            null
        } else rv!!.findViewById(R.id.ll_no_more_container)

    private val footRefreshView: TextView?
        get() = if (rv == null) {
            null
        } else rv!!.findViewById(R.id.iv_refresh_foot)

    fun isHasLimit(): Boolean {
        return hasLimit
    }

    fun emptyHook() {

    }

    companion object {
        const val KEY_HAS_LIMIT = "key_has_limit"
        private const val KEY_CODE = "key_code"
        private const val KEY_NAME = "key_name"

    }

    // Arguments must be set before the view is created; without them hasLimit stays false and code
    // stays null.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments
        if (bundle != null) {
            hasLimit = bundle.getBoolean(KEY_HAS_LIMIT)
            code = bundle.getString(KEY_CODE)
            bundle.getString(KEY_NAME)
        }
        val view = inflater.inflate(R.layout.fragment_base_headline, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // The presenter gets the code only after the view exists, and before the first refresh in
        // onFirstVisible.
        presenter.setCode(code)
        initProgressContent()

    }


    override fun onLoadMore() {
        if (activity == null) {
            return
        }

    }

    // Opens the article in a web view, passing a fixed title, the given newsType, and the news
    // source and URL.
    override fun onNewsClick(news: StockNews, newsType: String) {
        val intent = WebViewActivityUtil.usHkArticleIntent(activity, "新闻", newsType, news.source, news.attribute.url)
        startActivity(intent)
    }

    // Forces the adapter to rebind every row, footer included.
    fun refreshAdapter() {
        adapter?.refreshData()
    }
}
