/*
 * Loads a stock's contract details and tracks whether the logged-in trade account holds it,
 * exposing the answer through hasHoldingLiveData and holdProductLiveData. loadStock resolves the
 * stock from ContractDetailCache, picks a futures or stock portfolio from its exchange, then calls
 * observeAccount, which subscribes to account and portfolio updates on the lifecycle owner. While
 * logged in, the visibility callbacks reload that portfolio or refresh its quotes, using hasLoaded
 * to remember whether quotes were already refreshed.
 */
package com.velretro.trade.module.main

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.lorneza.data.Stock
import com.mt.trade.base.component.observeTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.ContractDetailCache
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SingleProdViewModel : LifecycleViewModel() {

    var portfolioModel: PortfolioModel? = null

    /**
     * True once quotes were refreshed in observeAccount while logged in; onUserInvisible clears it
     * after a reload.
     */
    private var hasLoaded = false

    val hasHoldingLiveData = MutableLiveData<Boolean>()

    val holdProductLiveData = MutableLiveData<HoldProduct>()

    private var stock: Stock? = null

    var secType: SecType = SecType.STK


    override fun onCreate() {
        super.onCreate()

    }

    fun loadStock(stk: Stock) {
        // The cache lookup gets a new Stock filled from stk through copy, not stk itself.
        val copyStk = Stock()
        copyStk.copy(stk)

        val observable = ContractDetailCache.findStockFromCache(copyStk)
        val callback = CallbackHolder<Stock>()
        // Runs with the resolved stock: a futures-exchange stock sets secType FUT and fetches the
        // portfolio named "FUT"; any other stock uses STK.
        callback.onSuccess = {
            this@SingleProdViewModel.stock = it
            secType = if (stock!!.isFuExchange()) SecType.FUT else SecType.STK
            portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name)
            observeAccount()
        }
        // Threading follows the holder's flags: work moves to the io scheduler and delivery to the
        // Android main thread only when the matching flag is set.
        var scheduled = if (callback.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (callback.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        scheduled.subscribe(SingleProdSubscriber(callback))
    }


    private fun observeAccount() {
        if (TradeAccountManager.isLogin()) {
            portfolioModel?.updateQuotes()
            hasLoaded = true
        }

        // owner must be set when this runs, or owner!! throws; the observers follow that owner's
        // lifecycle.
        observeTradeAccount().observe(owner!!) { account ->
            if (account.isLogin()) {

                portfolioModel?.portfolioLiveData?.observe(owner!!) {
                    // stock is assigned before observeAccount runs on the loadStock path, so the
                    // !! holds there. When there is no holding, false is posted and
                    // holdProductLiveData keeps its last product.
                    val holdProduct = portfolioModel?.findHoldProduct(stock!!.symbol)
                    if (holdProduct != null) {
                        hasHoldingLiveData.value = true
                        holdProductLiveData.value = holdProduct
                    } else {
                        hasHoldingLiveData.value = false
                    }
                }
                portfolioModel?.holdProductEvent?.observe(owner!!) {
                    // Assigning the same value again makes LiveData notify holdProductLiveData
                    // observers when the event's product equals the current one.
                    if (holdProductLiveData.value == it) {
                        holdProductLiveData.value = it
                    }
                }

            } else {
                hasHoldingLiveData.value = false
            }
        }

    }






    override fun onDestory() {
        super.onDestory()

    }

    override fun onUserInvisible(invisible: Boolean) {
        super.onUserInvisible(invisible)
        if (TradeAccountManager.isLogin()) {
            hasLoaded = false
            portfolioModel?.reload()
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Refreshes quotes when logged in and either visible is false or hasLoaded is false; for
        // example, after onUserInvisible cleared hasLoaded, a call with visible true still
        // refreshes, and hasLoaded stays false afterwards.
        if (TradeAccountManager.isLogin() && (!visible || !hasLoaded)) {
            portfolioModel?.updateQuotes()
        }
    }


}
