/*
 * Loads the derivatives related to one security and exposes them as LiveData. Callers set market,
 * symbol and the numeric filter fields, then call fetchDerivatives with a RankSortConfig, and both
 * are combined into one quote API request. A CallbackHolder stores the success and error blocks,
 * and a TradeSubscriber routes each result or published exception into them. On success each item
 * becomes a DerivativeStockWrapper posted to derivatives, while loadState tracks the outcome.
 */
package com.mt.trader.app.module.quote.list

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.Stock
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.DerivativeListResult
import com.sina.ggt.httpprovider.data.Result
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RelevantDerivativeVM : LifecycleViewModel() {

    val derivatives = MutableLiveData<List<DerivativeStockWrapper>>()

    /**
     * Set to 2 when a fetch starts, 0 when any result arrives and 1 on error.
     */
    val loadState = SingleLiveData<Int>()
    /**
     * Both lateinit fields must be assigned before fetchDerivatives runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var market: String
    lateinit var symbol: String
    var expireType: Int = 0
    var offset: Int = 0
    var limit: Int = 0
    var filterType: Int = 0

    private fun sortTypeToInt(sortOrder: SortOrder): Int {
        return when (sortOrder) {
            SortOrder.ASC -> 0
            SortOrder.DES -> 1
            // DEFAULT sends the same value as ASC.
            SortOrder.DEFAULT -> 0
        }
    }

    fun fetchDerivatives(config: RankSortConfig) {
        loadState.value = 2
        val request = HttpApiFactory.getQuoteApi().getRelevantDerivativeList(
                this.symbol,
                config.sortKey,
                config.rank,
                config.pageSize,
                this.expireType,
                sortTypeToInt(config.sortType),
                this.offset,
                this.limit,
                this.filterType,
                this.market
        ).observeOn(AndroidSchedulers.mainThread())
        val handle = CallbackHolder<Result<DerivativeListResult>>()
        handle.apply {
            success {
                // The state becomes 0 for every delivered result, but derivatives changes only
                // when isNewSuccess holds and the payload list is non-null; otherwise the previous
                // list stays.
                loadState.value = 0
                if (it.isNewSuccess() && it.data.data != null) {
                    val derivativeWrappers = it.data.data!!.map { data ->
                        DerivativeStockWrapper(
                                QuoteManager.getInstance().getCachedStock(Stock().apply {
                                    name = data.secuAbbr
                                    symbol = data.secuCode
                                    market = data.market
                                    exchange = data.exchange
                                }),
                                data.maturityDate ?: "",
                                data.secuAbbr ?: ""
                        )
                    }
                    derivatives.postValue(derivativeWrappers)
                }
            }
            error {
                loadState.value = 1
            }
        }
        // Threading requested through the callback holder
        var observable = request
        if (handle.subscribeOnIo) {
            observable = request.subscribeOn(Schedulers.io())
        }
        if (handle.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(object : TradeSubscriber<Result<DerivativeListResult>>() {
            // The exception goes to the base handler first, then to the error block if one was
            // registered.
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                handle.onError?.invoke(exp)
            }

            override fun onNext(result: Result<DerivativeListResult>) {
                handle.onSuccess?.invoke(result)
            }
        })

    }
}
