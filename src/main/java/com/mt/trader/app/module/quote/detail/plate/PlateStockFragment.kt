/*
 * Shows the stocks of the plate passed in as a Stock argument in a paged list with a sortable
 * header, and serves as the view for PlateStockPresenter. newInstance stores the stock in the
 * arguments, and onViewCreated builds the header and list, gives the stock to the presenter and
 * shows progress. Header taps come back through OptionalListener as presenter.changeSortType.
 * Scrolling to the end calls presenter.loadMore. The presenter answers through the PlateStockView
 * methods.
 */
package com.mt.trader.app.module.quote.detail.plate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.mvp.framework.model.ObservableConverter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.callback.OptionalListener
import com.mt.trader.app.module.quote.optional.view.StockListHeadWrap
import com.mt.trader.app.module.tradehelper.TradeHelper
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBLazyFragment
import fc.recycleview.LoadMoreRecycleView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.ProgressContent
import fc.recycleview.OnLoadMoreListener

@NBSInstrumented
class PlateStockFragment :
    NBLazyFragment<PlateStockPresenter>(), PlateStockView, OptionalListener {

    companion object {
        const val STOCK_KEY = "stock"

        /**
         * The stock travels in the arguments bundle under STOCK_KEY, which Android keeps across
         * fragment recreation, and onViewCreated reads it back.
         */
        fun newInstance(stock: Stock): PlateStockFragment {
            val plateStockFragment = PlateStockFragment()
            val bundle = Bundle()
            bundle.putParcelable(STOCK_KEY, stock)
            plateStockFragment.arguments = bundle
            return plateStockFragment
        }
    }

    private var adapter: PlateStockAdapter? = null
    private var stock: Stock? = null

    override fun createPresenter(): PlateStockPresenter {
        return PlateStockPresenter(ObservableConverter(), this)
    }

    private fun initViews() {
        initHeader()
        initList()
    }

    /**
     * The header starts in HighDown, which matches the descending first load (loadFirstPage with
     * true) that the presenter starts when it has no stocks yet.
     */
    private fun initHeader() {
        val stockListHeadWrap =
            requireView().findViewById<StockListHeadWrap>(R.id.plate_head)

        stockListHeadWrap.setTabClickListener(this)
        stockListHeadWrap.clearPriceIcon()
        stockListHeadWrap.setCurrentTitleBarRaiseAndDownState(TrendMode.HighDown)
    }

    /**
     * Clicking a row opens the quote detail screen for that stock, and reaching the end asks the
     * presenter to refetch a larger range.
     */
    private fun initList() {
        adapter = PlateStockAdapter(this)
        requireView().findViewById<LoadMoreRecycleView>(R.id.plate_rc)
            .adapter = adapter
        requireView().findViewById<LoadMoreRecycleView>(R.id.plate_rc).layoutManager =
            LinearLayoutManager(activity)
        adapter?.setOnItemClickListener {
            activity?.startActivity(QuotationDetailActivity.createIntent(activity, it, "optional"))
        }
        requireView().findViewById<LoadMoreRecycleView>(R.id.plate_rc).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        })
    }

    /**
     * When noMore is true the footer shows its final state; otherwise loadMoreComplete ends the
     * current load-more round.
     */
    override fun showStockList(stocks: List<Stock>?, noMore: Boolean) {
        adapter?.setStocks(stocks)
        if (noMore) {
            requireView().findViewById<LoadMoreRecycleView>(R.id.plate_rc).showNoMore()
        } else {
            requireView().findViewById<LoadMoreRecycleView>(R.id.plate_rc).loadMoreComplete()
        }
    }

    /**
     * Shows progress before the presenter maps the reported mode to the next sort and reloads;
     * showContent, showEmpty or showError replaces it when the request ends.
     */
    override fun onStocksUpdated(quoteSortType: TrendMode) {
        view?.findViewById<ProgressContent>(R.id.progress_widget)?.showProgress()
        presenter.changeSortType(quoteSortType)
    }

    override fun onStocksRemoved(quoteSortType: TrendMode) {
    }

    override fun showSortState(sortType: TrendMode) {
        requireView().findViewById<StockListHeadWrap>(R.id.plate_head)
            .setCurrentTitleBarRaiseAndDownState(sortType)
    }


    override fun showEmpty() {
        requireView().findViewById<ProgressContent>(R.id.progress_widget).showEmpty()
    }

    override fun showError() {
        requireView().findViewById<ProgressContent>(R.id.progress_widget).showError()
    }

    override fun showContent() {
        requireView().findViewById<ProgressContent>(R.id.progress_widget).showContent()
    }

    /**
     * The presenter calls this when a permission event arrives and UserManager reports the user as
     * not enabled.
     */
    override fun showLoginRequired() {
        TradeHelper.bindActivity((activity as NBBaseActivity<*>?))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_plate_stock, container, false)
    }

    /**
     * initViews runs first because its lookups need requireView, and the stock is set before the
     * progress state so that presenter loads fetch this plate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        stock = arguments?.getParcelable(STOCK_KEY)
        presenter.setStock(stock)
        requireView().findViewById<ProgressContent>(R.id.progress_widget).showProgress()
    }
}
