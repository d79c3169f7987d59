/*
 * Shows the article list of one column, paged by timestamp. onCreate reads the column code from
 * the arguments, and onViewCreated wires the refresh header, the RecyclerView, the adapter and the
 * retry listeners before it asks the presenter for the first page with timestamp 0. Load-more
 * passes the last item's sortTimestamp as a cursor, while pull-to-refresh clears the items and
 * starts again from 0. The ArticleListView overrides give the HeadlinePresenter, which is built
 * with this fragment, the adapter and the refresh layout, and they switch the ProgressContent
 * between content, empty and error.
 */
package com.mt.trader.app.module.headline.publisher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.appframework.LazyFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.detail.adapter.ArticleAdapter
import com.mt.trader.app.module.headline.publisher.contract.ArticleListView
import com.mt.trader.app.module.headline.publisher.presenter.HeadlinePresenter
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent

/**
 * 描述: 栏目文章列表展示
 *
 */
class ArticleFragment : LazyFragment<HeadlinePresenter>() ,
    ArticleListView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created only in initViews, so adapter() throws until onViewCreated has run.
     */
    private var adapter: ArticleAdapter? = null
    /**
     * Stays null when the arguments lack the key, and every loadArticles call asserts it with !!.
     */
    private var columnCode: String? = null
    /**
     * Paging cursor: 0 asks for the first page, and any other value is the sortTimestamp of the
     * last item loaded.
     */
    private var lastSortTimestamp: Long = 0

    override fun createPresenter(): HeadlinePresenter {
        return HeadlinePresenter(this)
    }

    override fun hideLoading() {
        // Uses view!!, so it may only be called while the fragment has a view.
        view!!.findViewById<ProgressContent>(R.id.progress_content).showContent()
    }

    override fun showEmptyView() {
        view!!.findViewById<ProgressContent>(R.id.progress_content).showEmpty()
    }

    override fun showLoadFailed() {
        view!!.findViewById<ProgressContent>(R.id.progress_content).showError()
    }

    override fun adapter(): ArticleAdapter {
        return adapter!!
    }

    override fun refreshLayout(): SmartRefreshLayout {
        return view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    /**
     * The first load is issued last, after the adapter, the refresh and the retry listeners are in
     * place.
     */
    private fun initViews() {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(HeaderRefreshView(context))
            val linearLayoutManager = LinearLayoutManager(activity?.applicationContext)
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = linearLayoutManager
            adapter = ArticleAdapter()
            adapter?.apply {
                setEnableLoadMore(true)
                setLoadMoreView(NBLoadMoreView(10,"没有更多了~"))
            }
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
            // Load-more requests arrive at this fragment's onLoadMoreRequested.
            adapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(R.id.recycler_view))
            // Casts the tapped item to StockNews and builds its news URL from the item, its title,
            // "column" and two empty strings.
            adapter?.setOnItemClickListener { _, _, position ->
                UrlNavigator.navigate(context,
                    NavigationUrls.getNewsUrl(context,adapter!!.data[position] as StockNews?,
                        (adapter!!.data[position] as StockNews).title, "column", "", "")
                )
            }
            // A refresh resets the cursor and drops the current items, so the reload starts over
            // from the first page.
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener { refreshlayout ->
                    lastSortTimestamp = 0
                    adapter!!.data.clear()
                    presenter.loadArticles(columnCode!!,lastSortTimestamp)
            }

            // Retrying from either the empty or the error state always asks for the first page,
            // whatever lastSortTimestamp holds.
            view!!.findViewById<ProgressContent>(R.id.progress_content)
                .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener{
                    override fun onEmptyClick() {
                        presenter.loadArticles(columnCode!!,0)
                    }

                    override fun onErrorClick() {
                        presenter.loadArticles(columnCode!!,0)
                    }
                })
            view!!.findViewById<ProgressContent>(R.id.progress_content)
                .showProgress()
            presenter.loadArticles(columnCode!!,0)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireArguments().containsKey("columnCode"))
            columnCode = requireArguments().getString("columnCode")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_list, container, false)
    }

    /**
     * Takes the cursor from the last loaded item. For example, if that item's sortTimestamp is
     * 1700, the call becomes loadArticles(code, 1700).
     */
    override fun onLoadMoreRequested() {
        lastSortTimestamp = (adapter?.data?.lastOrNull() as StockNews?)?.sortTimestamp!!
        presenter.loadArticles(columnCode!!,lastSortTimestamp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews looks up child views, so it runs here and not in onCreate.
        initViews()
    }

}
