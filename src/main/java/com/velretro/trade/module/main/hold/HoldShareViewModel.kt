/*
 * Supplies the holdings list for one security type and limits how often change notifications go
 * out. onPageRequested merges the HKD and USD portfolios from the portfolio model into one list,
 * with each currency optionally preceded by a header item, and passes it to addData as a single
 * page. While the screen is visible, a one-second handler loop turns the dataPending flag into a
 * loadingLiveData signal. holdProductEvent updates are paired with their currency portfolio and
 * published through resultLiveData. secType and owner must be set before the page and visibility
 * callbacks run.
 */
package com.velretro.trade.module.main.hold

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.nortevio.arch.ListViewModel
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel

class HoldShareViewModel : ListViewModel<HoldProduct>() {

    var secType: SecType?=null

    /**
     * refreshScheduled prevents the loop from being posted twice, and dataPending records that new
     * data has arrived since the last signal.
     */
    private var refreshScheduled = false
    private var dataPending: Boolean = false
    var showPlaceholder = true

    /**
     * Returned when pairing a product with its portfolio fails; the observer drops results that
     * equal it.
     */
    private val emptyResult = Portfolio() to HoldProduct()

    private var holdListLiveData: LiveData<ArrayList<HoldProduct>>? = null
    private var holdListObserver: Observer<ArrayList<HoldProduct>>? = null

    /**
     * Resolved on first use from secType, which must be non-null at that point; later changes to
     * secType do not switch the model.
     */
    private val portfolioModelLazy by lazy {
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType!!.name)
    }

    private val portfolioModel: PortfolioModel
        get() = portfolioModelLazy
    private val refreshIntervalMs = 1000L
    val resultLiveData = MutableLiveData<Pair<Portfolio, HoldProduct>>()
    val loadingLiveData = MutableLiveData<Boolean>()


    private val refreshHandler = Handler()

    /**
     * Reposts itself every refreshIntervalMs until stopRefresh removes it. It signals at most once
     * per tick and only when the list is non-empty, so several updates within one second produce a
     * single loadingLiveData value.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if (results.value != null && results.value!!.first.isNotEmpty() && dataPending) {
                loadingLiveData.value = true
                dataPending = false
            }
            refreshHandler.postDelayed(this, refreshIntervalMs)
        }
    }

    private fun scheduleRefresh() {
        dataPending = true
        if (!refreshScheduled) {
            refreshScheduled = true
            // The first tick comes after half an interval (500 ms), and later ticks come every
            // 1000 ms.
            refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs / 2)
        }
    }

    private fun stopRefresh() {
        dataPending = false
        refreshScheduled = false
        refreshHandler.removeCallbacksAndMessages(null)
    }

    override fun getStartPage(): Int {
        return 1
    }

    override fun getPageSize(): Int {
        // With this page size the whole holdings list arrives as one page.
        return Int.MAX_VALUE
    }

    override fun onPageRequested(page: Int) {


        if (!TradeAccountManager.isLogin()) {
            addData(emptyList(), startPage)
        }
        if (secType == null)
            return

        // Detaches the previous observer so that repeated page requests do not stack observers on
        // old LiveData.
        holdListObserver?.let { holdListLiveData?.removeObserver(it) }
        val observer = Observer<ArrayList<HoldProduct>> { addData(it, page) }
        holdListObserver = observer
        // Example: HKD with two products, USD with none, and showPlaceholder true give [HKD
        // header, p1, p2]. A currency that is missing or has no products adds nothing, not even a
        // header.
        holdListLiveData = portfolioModel.totalPortfolioLiveData.map { portfolioMap ->
            val list = ArrayList<HoldProduct>()

            portfolioMap.portfolioMap[TradeCurrency.HKD.type].let { hkPortfolio ->
                hkPortfolio?.product?.takeIf { it.isNotEmpty() }?.let { products ->
                    if (showPlaceholder) {
                        list.add(HoldProduct().apply {
                            this.portfolio = hkPortfolio
                            ccy = TradeCurrency.HKD
                            secType = this@HoldShareViewModel.secType ?: SecType.STK
                        })
                    }
                    list.addAll(products)
                }
            }
            portfolioMap.portfolioMap[TradeCurrency.USD.type].let { usPortfolio ->
                usPortfolio?.product?.takeIf { it.isNotEmpty() }?.let { products ->
                    if (showPlaceholder) {
                        list.add(HoldProduct().apply {
                            portfolio = usPortfolio
                            ccy = TradeCurrency.USD
                            secType = this@HoldShareViewModel.secType ?: SecType.STK
                        })
                    }
                    list.addAll(products)
                }
            }
            list
        }.also { it.observe(owner!!, observer) }
    }

    override fun onDestory() {
        super.onDestory()
        stopRefresh()
    }


    override fun onUserInvisible(isFirst: Boolean) {
        super.onUserInvisible(isFirst)
        stopRefresh()
    }


    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)
        if (secType == null)
            return
        // Stopping first keeps only one loop running when visibility is reported repeatedly.
        stopRefresh()
        scheduleRefresh()

        // The observers below are registered only on the first visible call and stay tied to
        // owner's lifecycle.
        if (!isFirst) return

        portfolioModel.holdProductEvent.map { holdProduct ->
            try {
                // A null ccy or a null portfolio value throws here, and the result becomes
                // emptyResult.
                portfolioModel.getCurrencyPortfolio(holdProduct.ccy!!).value!! to holdProduct
            } catch (e: Throwable) {
                emptyResult
            }
        }.observe(owner!!, Observer {
            if (it != emptyResult && it != null && results.value != null) {
                resultLiveData.value = it
                dataPending = true
            }
        })


        TradeAccountManager.getRepositoryOrInit().getRepository().getTradeLiveData().observe(owner!!, Observer {
            // On logout the list is cleared with an empty start page.
            if (!it.isLogin()) {
                addData(emptyList(), startPage)
            }
        })
    }
}
