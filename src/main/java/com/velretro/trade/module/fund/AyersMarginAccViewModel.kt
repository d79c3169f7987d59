/*
 * Keeps margin-account data for a lifecycle owner. On create it requests exchange rates and
 * observes the repository's portfolios for the current security type. Each portfolio update stores
 * the map, republishes the non-CNY portfolios and recomputes fundLiveData for selectedCurrency.
 * switchCurrency moves the per-currency observer from the old currency to the new one, forwarding
 * its Portfolio into portfolioLiveData. owner has to be set before onCreate or switchCurrency,
 * since both reach owner!!.
 */
package com.velretro.trade.module.fund

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.httpprovider.data.ExechangeBean
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AyersMarginAccViewModel : LifecycleViewModel() {

    /**
     * The emptiness of this non-CNY list decides whether refreshTotalFund publishes anything.
     */
    private val portfoliosLiveData = MutableLiveData<List<Portfolio>?>()



    val fundLiveData = MutableLiveData<Double>()
    private var selectedCurrency: TradeCurrency = TradeCurrency.HKD
    /**
     * The repository is resolved once, from SecType.currentType at construction.
     */
    val portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.currentType.name)
    val portfolioLiveData = MutableLiveData<Portfolio>()
    private var portfolioMap: Map<String, Portfolio>? = null

    val rateLiveData = MutableLiveData<ExechangeBean>()




    private fun observePortfolios() {
        portfolioModel.portfolioLiveData.observe(owner!!, Observer { state ->
            if (state is AutoLoadLiveData.DataHolder<*>) {
                // A DataHolder with no value2 or no portfolioMap throws here.
                portfolioMap = state.value2?.portfolioMap!!
                // Currencies are matched by their type strings, so every CNY portfolio is dropped.
                portfoliosLiveData.value = state.value2?.portfolioMap?.values?.toList()?.filter {
                    !TextUtils.equals(TradeCurrency.CNY.type, it.currency.type)
                }
                refreshTotalFund()
            }
        })
    }


    private fun observeExchangeRate() {
        val repository = TradeAccountManager.getRepositoryOrInit().getRepository()
        val ccyRate = repository.getCcyRate(false)
        val lifecycleOwner = owner
        val callbacks = ResultCallbacks<ExechangeBean>()
        callbacks.onSuccess { rateLiveData.value = it }
        // Schedulers follow the callback settings; the subscription is bound to the owner's lifecycle
        var observable = if (callbacks.subscribeOnIo) ccyRate.subscribeOn(Schedulers.io()) else ccyRate
        if (callbacks.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        // RateSubscriber passes each emitted value to the success callback, which sets
        // rateLiveData.
        val subscription = observable.subscribe(RateSubscriber(callbacks))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, null)
        }
    }

    private fun refreshTotalFund() {
        // Before the first portfolio update, or when every portfolio is CNY, fundLiveData is left
        // unchanged.
        if (portfoliosLiveData.value.isNullOrEmpty()) return
        val portfolio = portfolioModel.getCurrencyPortfolio(selectedCurrency).value

        // A currency with no portfolio value publishes 0.0.
        fundLiveData.value = portfolio?.totalFund ?: 0.0
    }

    fun switchCurrency(ccy: TradeCurrency) {
        // This has to run before selectedCurrency changes, so that the old currency's LiveData
        // loses this owner's observers and only one currency forwards into portfolioLiveData.
        portfolioModel.getCurrencyPortfolio(selectedCurrency).removeObservers(owner!!)
        selectedCurrency = ccy
        refreshTotalFund()
        portfolioModel.getCurrencyPortfolio(ccy).observe(owner!!, Observer {
            portfolioLiveData.value = it
        })
    }


    override fun onCreate() {
        super.onCreate()
        // The rate request starts before portfolio observation.
        observeExchangeRate()
        observePortfolios()
    }

    override fun onPause() {
        super.onPause()
        portfolioModel.reload()
    }

    override fun onResume() {
        super.onResume()
        portfolioModel.updateQuotes()
    }

    class RateSubscriber<T>(private val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {
        /**
         * The error is forwarded only when an error callback was set on the callbacks.
         */
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(t: T) {
            callbacks.success?.invoke(t)
        }
    }
}
