/*
 * Shows a paged list of an index's component stocks and opens a stock's detail screen when a row
 * is tapped. Views are wired in onViewCreated, the first request waits for onFirstVisible, and
 * each later page comes from the adapter's load-more callback, which raises page before
 * loadComponents runs. loadComponents turns each response into one list of quotes. Page 1 replaces
 * the rows, later pages append to them, and a failed later page rolls page back.
 */
package com.mt.trader.app.module.quote.detail.hkus

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.model.SimpleQuote
import com.nortevio.quotation.list.rank.QuoteListRankAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.widget.ProgressContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class UsQuoteComponentFragment : NBLazyFragment<LazyPresenter<*, *>>(), BaseQuickAdapter.RequestLoadMoreListener {


    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_component_us
    }


    /**
     * Read from the fragment arguments, with an empty string as the default; the request sends it
     * with a leading dot.
     */
    private lateinit var symbol: String

    private lateinit var adapter: QuoteListRankAdapter

    /**
     * Only one page request is live at a time; each load and onDestroyView cancel the one before.
     */
    private var subscription: Subscription? = null

    private fun initViews() {
        view!!.findViewById<ProgressContent>(R.id.progress_content).showProgress()
        view!!.findViewById<ProgressContent>(R.id.progress_content).setProgressItemClickListener(object :
                ProgressContent.OnProgressItemClickListener {
            // Retries the current page, which is page 1 whenever the error view is shown.
            override fun onErrorClick() {
                loadComponents()
            }

            override fun onEmptyClick() {
            }

        })

        symbol = requireArguments().getString("symbol", "")

        adapter = QuoteListRankAdapter().apply {
            clickListener = { quote: SimpleQuote, position: Int ->
                val stock = Stock().also {
                    it.name = quote.name
                    it.symbol = quote.code
                    it.market = quote.market
                    // Exchange is set to "US" rather than taken from the quote.
                    it.exchange = "US"
                }
                context?.let {
                    it.startActivity(QuotationDetailActivity.createIntent(it, stock, "market"))
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@UsQuoteComponentFragment.context)
            adapter = this@UsQuoteComponentFragment.adapter
            // Load-more callbacks go to this fragment and are bound to this recycler view.
            this@UsQuoteComponentFragment.adapter.setOnLoadMoreListener(this@UsQuoteComponentFragment, this)
        }

    }

    @Suppress("SameParameterValue")
    private fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    /**
     * Page number of the latest request, starting at 1; onLoadMoreRequested raises it and a failed
     * later page lowers it again.
     */
    private var page = 1
    private val pageSize = 21
    private fun loadComponents() {
        cancelSubscription(subscription)
        // flatMap splits the response into single components, map turns each into a SimpleQuote,
        // and toList gathers them back into one list, so onNext runs once per page.
        subscription = HttpApiFactory.getQuoteListApi()
                .getUSIndexComponent(".$symbol", 1, page, pageSize)
                .flatMap(UsIndexComponentResultMapper)
                .map(UsIndexComponentQuoteMapper)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<List<SimpleQuote>>() {
                    override fun onNext(result: List<SimpleQuote>) {
                        if (page == 1) {
                            view!!.findViewById<ProgressContent>(R.id.progress_content).showContent()
                            view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                            // Rows with three particular codes are dropped from what is shown.
                            adapter.setNewData(result.filter { quote ->
                                quote?.code != "CLRBW" && quote?.code != "FRED" && quote?.code != "USAT"
                            }.toMutableList())
                            // The end test uses the unfiltered count. If 21 rows arrive and one is
                            // dropped, 20 are shown and another page may still load; if 15 arrive,
                            // loading ends.
                            if (result.size < pageSize) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        } else {
                            adapter.addData(result.filter { quote ->
                                quote?.code != "CLRBW" && quote?.code != "FRED" && quote?.code != "USAT"
                            })
                            if (result.size < pageSize) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // A failed later page keeps the rows loaded, steps the page back and lets
                        // the footer ask for it again. A failed first page shows the error view,
                        // and tapping it retries that page.
                        if (page > 1) {
                            page--
                            adapter.loadMoreFail()
                        } else {
                            view!!.findViewById<ProgressContent>(R.id.progress_content).showError()
                        }
                    }
                })
    }

    /**
     * The first page loads only when the fragment first becomes visible, not when its view is
     * created.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        loadComponents()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending request so that onNext and onError never reach the view!! calls after
        // the view is gone.
        cancelSubscription(subscription)
    }

    override fun onLoadMoreRequested() {
        page++
        loadComponents()
    }


}
