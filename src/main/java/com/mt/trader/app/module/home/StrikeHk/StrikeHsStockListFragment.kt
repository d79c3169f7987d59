/*
 * Shows a pull-to-refresh list of hot stocks for a chosen day count and opens the quote detail
 * screen when a row is tapped. The nested view model fetches the list over HTTP, flattens and
 * converts each entry to a Stock, and hands the whole list to a QuoteDetailPresenter. The
 * presenter gets this fragment as its listener and refresh callback, and the fragment's overrides
 * of those interfaces update the adapter and the sort header. The day count and presenter must be
 * set on the view model before its first onRefresh. A failed request only stops the refresh
 * animation.
 */
package com.mt.trader.app.module.home.StrikeHk

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.home.adapter.StrikeHsListAdapter
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.detail.QuoteDetailListener
import com.mt.trader.app.module.quote.detail.QuoteDetailPresenter
import com.mt.trader.app.module.quote.detail.RefreshCallback
import com.mt.trader.app.module.quote.optional.callback.OptionalListener
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.widget.HeaderRefreshView
import rx.Subscription
import kotlinx.android.synthetic.main.fragment_strikehsstocklist.*
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class StrikeHsStockListFragment : BaseVMFragment<StrikeHsStockListFragment.StrikHsModel>(), OptionalListener, QuoteDetailListener,
    RefreshCallback {
    var adapter: StrikeHsListAdapter? = null
        private set
    /**
     * Days requested from the server, set in onViewCreated from saved state or arguments, with 5
     * as the fallback.
     */
    private var dayCount = 5

    companion object {
        /**
         * Stores the day count under the key that onViewCreated and onSaveInstanceState also read
         * and write.
         */
        fun newInstance(dayCount: Int): StrikeHsStockListFragment {
            val fragment = StrikeHsStockListFragment()
            val args = Bundle()
            args.putInt("key_day", dayCount)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the request subscription and the presenter; its pause, resume and destroy overrides
     * stop or restart the presenter.
     */
    class StrikHsModel() : LifecycleViewModel(), RefreshCallback {
        private var subscription: Subscription? = null
        /**
         * Receives each fetched list; while it is null, results are dropped.
         */
        var listener: QuoteDetailPresenter? = null
        var dayCount: Int = 5
        /**
         * Posted on a failed request; the fragment observes it to end the refresh animation and
         * ignores the value itself.
         */
        val errorLiveData = MutableLiveData<Boolean>()
        override fun onRefresh() {
            //刷新
            if (subscription != null) {
                // Cancels any earlier request so an older response cannot overwrite a newer list.
                subscription?.unsubscribe()
            }
            // Entries are flattened, converted to Stock one by one, then gathered back into a
            // single list, so the presenter gets one setStocks call per refresh, delivered on the
            // main thread.
            subscription = HttpApiFactory.getNewStockApi().getStrikeHotStockList(dayCount)
                .flatMap(StrikeHkResultToStocks())
                .map(StrikeHkToStockConverter())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<List<Stock>>(){
                    override fun onNext(t: List<Stock>?) {
                        if (listener != null){
                            listener?.setStocks(t!!)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        errorLiveData.postValue(true)
                    }
                })
        }

        /**
         * Forwards the header's choice to the presenter as a price sort; a null type throws from
         * !!.
         */
        fun notifyRaiseDown(type: TrendMode?) {
            listener?.changePriceSort(type!!)
        }

        /**
         * Forwards the header's choice to the presenter as a quote sort; a null type throws from
         * !!.
         */
        fun notifyPriceState(type: TrendMode?) {
            listener?.changeQuoteSort(type!!)
        }

        /**
         * Stops the in-flight request and the presenter's refresh when the view model is torn
         * down.
         */
        override fun onDestory() {
            super.onDestory()
            subscription?.unsubscribe()
            listener?.cancelRefresh()
        }

        /**
         * Quote listening runs only between resume and pause.
         */
        override fun onPause() {
            super.onPause()
            listener?.stopListening()
        }

        override fun onResume() {
            super.onResume()
            listener?.startListening()
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_strikehsstocklist
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onViewCreated reads this back before falling back to the arguments.
        outState.putInt("key_day", dayCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        rc.layoutManager = LinearLayoutManager(activity)
        adapter = StrikeHsListAdapter()
        adapter!!.setOnItemClickListener(object : StrikeHsListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val stock: Stock? = adapter?.getStock(position)
                activity?.startActivity(QuotationDetailActivity.createIntent(activity, stock, "strickhk"))
            }
        })
        rc.adapter = adapter
        // The sort header reports taps to this fragment through the listener interfaces it
        // implements.
        oshw.setTabClickListener(this)

        // Saved state wins over the arguments; 5 is used when neither holds the key.
        if (savedInstanceState != null) {
            dayCount = savedInstanceState.getInt("key_day", 5)
        } else {
            dayCount = requireArguments().getInt("key_day", 5)
        }
        viewModel?.dayCount = dayCount
        // Must be set before the onRefresh below, or the first list arrives with no presenter and
        // is dropped.
        viewModel?.listener = QuoteDetailPresenter(true, this, this)
        // A failed request ends the pull-to-refresh animation, as a stock delivery does.
        viewModel?.errorLiveData?.observe(viewLifecycleOwner, Observer {
            refreshLayout.finishRefresh()
        })
        // Initial load, so the first list shows without a pull gesture.
        viewModel?.onRefresh()
    }

    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(HeaderRefreshView(context));
        // Only pull-down refresh; load-more is off because each request returns the whole list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // Announces the pull on the EventBus, then reloads this list.
                EventBus.getDefault().post(StrikeHkRefreshEvent())
                viewModel?.onRefresh()
            }
        })
    }

    override fun onStocksChanged(stocks: List<Stock>) {
        updateStockList(stocks as MutableList<Stock>)
    }

    fun updateStockList(list: MutableList<Stock>) {
        // Ends the pull animation whenever a list arrives, whether or not a pull started it.
        refreshLayout.finishRefresh()
        adapter?.setStocks(list);
    }

    override fun onQuoteSortChanged(type: TrendMode) {
        oshw.setCurrentTitleBarRaiseAndDownState(type)
    }

    /**
     * Clears the rise/fall indicator before asking for a price sort, so only one header column
     * shows a sort.
     */
    override fun onStocksRemoved(e: TrendMode?) {
        oshw.setCurrentTitleBarRaiseAndDownState(TrendMode.Normal)
        viewModel?.notifyRaiseDown(e)
    }

    /**
     * Clears the price indicator before asking for a quote sort; onQuoteSortChanged then sets the
     * rise/fall indicator.
     */
    override fun onStocksUpdated(e: TrendMode?) {
        oshw.setCurrentTitleBarPriceState(TrendMode.Normal)
        viewModel?.notifyPriceState(e)
    }

    override fun onPriceSortChanged(type: TrendMode) {
        oshw.setCurrentTitleBarPriceState(type)
    }

    /**
     * RefreshCallback entry point; reloads through the view model.
     */
    override fun onRefresh() {
        viewModel?.onRefresh()
    }

    fun setRefreshEnabled(enable: Boolean) {
        // The safe call skips the change when the view lookup yields null, for example before the
        // view exists.
        refreshLayout?.setEnableRefresh(enable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
