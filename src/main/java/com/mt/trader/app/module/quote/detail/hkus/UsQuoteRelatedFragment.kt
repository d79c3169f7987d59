/*
 * Shows a list of quotes for the symbol passed in the fragment arguments, loaded lazily the first
 * time the fragment becomes visible. loadData asks the quote list API for the lowercased symbol
 * with an ".etf" suffix, flattens the returned detail list, maps each entry to a SimpleQuote and
 * hands the collected list to the rank adapter on the main thread. ProgressContent switches
 * between progress, empty, error and content states. quoteSubscription is the only shared state:
 * each load cancels the previous request, onDestroyView cancels it, and a non-null value tells a
 * recreated view to reload. Tapping a row opens the quotation detail screen for that quote.
 */
package com.mt.trader.app.module.quote.detail.hkus

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.model.SimpleQuote
import com.nortevio.quotation.list.rank.QuoteListRankAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.MGETFDetail
import com.sina.ggt.httpprovider.data.MGETFDetailResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_quote_releated_us.*
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class UsQuoteRelatedFragment : NBLazyFragment<LazyPresenter<*, *>>() {

    /**
     * Read from the "symbol" argument in initViews, falling back to an empty string when the
     * argument is absent.
     */
    private lateinit var symbol: String
    private lateinit var adapter: QuoteListRankAdapter

    private var quoteSubscription: Subscription? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_releated_us
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        symbol = requireArguments().getString("symbol", "")
        progress_content.showProgress()
        // Tapping either the empty or the error state reruns the whole request, which is the only
        // retry path.
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                loadData()
            }

            override fun onErrorClick() {
                loadData()
            }
        })

        adapter = QuoteListRankAdapter()
        adapter.setLoadMoreView(NBLoadMoreView(20))
        // Rebuilds a Stock from the tapped row's fields, and starts the detail screen only while a
        // context is present.
        adapter.clickListener = { simpleQuote, _ ->
            val stock = Stock()
            stock.name = simpleQuote.name
            stock.symbol = simpleQuote.code
            stock.market = simpleQuote.market
            stock.exchange = simpleQuote.exchange
            context?.let {
                val intent = QuotationDetailActivity.createIntent(context, stock, "market")
                it.startActivity(intent)
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        // A recreated view reloads, since onDestroyView cancels the request and onFirstVisible
        // does not run again.
        if (quoteSubscription != null) loadData()
    }

    private fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    private fun loadData() {
        // Cancelling first means an older response cannot overwrite a newer one when retry taps or
        // view recreation start a new load.
        cancelSubscription(quoteSubscription)

        // For example, "SPY" is requested as "spy.etf". toList emits once, after the upstream
        // completes, so the adapter gets the whole list in a single setNewData call.
        quoteSubscription = HttpApiFactory.getQuoteListApi()
                .getMGETFDetail("${symbol.toLowerCase()}.etf")
                .flatMap(DetailListMapper())
                .map(DetailToQuoteMapper())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<List<SimpleQuote>>() {
                    override fun onNext(result: List<SimpleQuote>) {
                        adapter.setNewData(result.toMutableList())
                        // An empty detail list reaches here as an empty list and shows the empty
                        // state, which can be tapped to retry.
                        if (result.isEmpty()) {
                            progress_content.showEmpty()
                        } else {
                            progress_content.showContent()
                        }
                    }

                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        progress_content.showError()
                    }
                })
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        loadData()
    }

    override fun onDestroyView() {
        // Cancelled before super so that a pending response is not delivered to views that are
        // being torn down.
        cancelSubscription(quoteSubscription)
        super.onDestroyView()
    }

    private class DetailListMapper : Func1<Result<MGETFDetailResult>, Observable<out MGETFDetail>> {
        /**
         * Emits each element of the detail list separately; an empty list emits nothing, which
         * later becomes an empty list at toList.
         */
        override fun call(result: Result<MGETFDetailResult>): Observable<out MGETFDetail> =
                Observable.from(result.data.list)

    }

    private class DetailToQuoteMapper : Func1<MGETFDetail, SimpleQuote> {
        override fun call(detail: MGETFDetail): SimpleQuote {
            // Copies fields positionally, so the argument order must match SimpleQuote's
            // constructor.
            return SimpleQuote(detail.name, detail.code, detail.market, detail.exchange, detail.lastPrice, detail.formatProfit)
        }
    }
}
