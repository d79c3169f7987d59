/*
 * Runs the IPO subscription screen's state as a chain of requests. queryQueueResult checks the
 * queue status first, and unless the order is already queued, loadIpoDetail zips two detail
 * requests. bindIpo then builds an IpoAllocator, and refreshPortfolio fills its fund limits from
 * the HKD portfolio cash. Later setters change that one allocator and republish it, and
 * submitOrder sends the request built from it. bindIpo and refreshPortfolio dereference owner with
 * !!, so the lifecycle owner must be attached before a query succeeds.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.service.ipo.IpoManager
import com.sina.ggt.domain.config.PageType
import java.net.URLEncoder
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class IpoBuyViewModel : LifecycleViewModel() {
    /**
     * Last Ipo given to queryQueueResult; getQueueUrl dereferences it with !! and throws before
     * the first query, while reloadIpo does nothing.
     */
    private var ipo: Ipo? = null
    /**
     * queryQueueResult sets 2 when the request starts, 0 on success, and 1 when a code is missing
     * or the request fails.
     */
    private val queueStatusLiveData = MutableLiveData<Int>()
    private val appStatusLiveData = MutableLiveData<IpoAppResult.Companion.IpoAppStatus>()
    private val errorMessage = MutableLiveData<String>()
    private val ipoLiveData = MutableLiveData<Ipo>()
    private val orderStateLiveData = MutableLiveData<IpoAllocator>()
    private val detailLiveData = MutableLiveData<IpoAccountState>()

    private val loadingEvent = LiveEvent<Boolean>()
    private val errorEvent = LiveEvent<String>()
    private val submitSuccessEvent = LiveEvent<Boolean>()

    /**
     * Null until bindIpo runs; the setters skip a null value, but canApply, submitOrder and
     * applyType use !! and throw.
     */
    private var orderState: IpoAllocator? = null
    /**
     * Fetched once when the view model is built, for the STK security type.
     */
    private val portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
    /**
     * Becomes true when refreshPortfolio finds an HKD portfolio or through setPreOrder2;
     * refreshPortfolio never sets it back to false.
     */
    private var preOrder = false

    /**
     * Each call creates a new allocator, so a reload drops the user's earlier choices; orderState
     * must be set before the listener and refreshPortfolio, because both dereference it.
     */
    private fun bindIpo(ipo: Ipo) {
        ipoLiveData.value = ipo
        orderState = IpoAllocator(ipo)
        detailLiveData.value = orderState!!.fundParams
        StockCache.updateHolder(ipo, object : StockCache.HolderListener {
            override fun onHolder(holder: StockCache.StockHolder2) {
                ipoLiveData.postValue(holder as Ipo)
                // Recomputes the allocation from the existing allocator; postValue lets this
                // update come from any thread.
                orderState!!.reallocate()
                orderStateLiveData.postValue(orderState)
            }
        })
        refreshPortfolio()
        // Any later total-portfolio event forces a fund refresh that overwrites prices that were
        // already loaded.
        portfolioModel.totalPortfolioEvent.observe(owner!!, Observer {
            refreshPortfolio(true)
        })
    }

    /**
     * Observes the portfolio once per call: the observer detaches itself after a NullHolder or
     * after it applies funds, so only one update is taken.
     */
    private fun refreshPortfolio(refresh: Boolean = false) {
        portfolioModel.portfolioLiveData.observe(owner!!, Observer { holder ->
            if (holder is AutoLoadLiveData.NullHolder) {
                errorMessage.value = "网络错误"
                portfolioModel.portfolioLiveData.removeObservers(owner!!)
            } else if (holder is AutoLoadLiveData.DataHolder<*>) {
                val total = holder.value2!! as TotalPortfolio
                // With no HKD entry, both amounts stay 0.0 and are still applied, which leaves the
                // allocator with zero funds.
                val hkdPortfolio = total.portfolioMap[TradeCurrency.HKD.type] as Portfolio?
                var availableFund = 0.0
                var singleFund = 0.0
                if (hkdPortfolio != null) {
                    availableFund = portfolioModel.getCashBalance(hkdPortfolio, false)
                    singleFund = portfolioModel.getCashBalance(hkdPortfolio, true)
                    preOrder = true
                }
                val buyState = orderState!!
                // Applies when funds were never loaded, when prices are missing, or when refresh
                // is forced; otherwise the emission is ignored and the observer stays attached,
                // waiting for a later one.
                if (!buyState.isFundLoaded() || (!buyState.fundParams.hasPrices() || refresh)) {
                    buyState.fundParams.setPrices(availableFund, singleFund)
                    buyState.fundLoaded = true

                    // The fund parameters are set and published before reallocate, because the
                    // allocation is computed from them.
                    detailLiveData.setValue(orderState!!.fundParams)
                    buyState.reallocate()
                    orderStateLiveData.setValue(buyState)
                    // LiveData.removeObservers(owner) detaches every observer this owner has on
                    // portfolioLiveData, including observers from earlier calls.
                    portfolioModel.portfolioLiveData.removeObservers(owner!!)
                }
            }
        })
    }

    /**
     * Picks the pair of requests by pre-order state, and in both cases ends in bindIpo.
     */
    private fun loadIpoDetail(ipo: Ipo, productCode: String, exchangeCode: String) {
        if (ipo.isPreOrder) {
            // Neither request recovers from errors, so any failure reaches onError, and both
            // results must report success before the detail is bound.
            val zipped = Observable.zip(
                    TradeAccountManager.getRepositoryOrInit().getRepository().ipoDetail("", productCode, exchangeCode).subscribeOn(Schedulers.io()),
                    TradeAccountManager.getRepositoryOrInit().getRepository().ipoReserveInfo(productCode, exchangeCode).subscribeOn(Schedulers.io()), PreOrderZipper())
            val lifecycleOwner = owner
            val holder = CallbackHolder<Pair<AyersResult<Ipo>, AyersResult<IpoReserveInfo>>>().apply {
                onSuccess = {
                    if (it.first.isSuccess() && it.second.isSuccess()) {
                        // The Ipo returned by the server, not the one passed in, is marked as
                        // pre-order, given the reserve info and bound.
                        it.first.data!!.isPreOrder = true
                        it.first.data!!.reserveInfo = it.second.data
                        bindIpo(it.first.data!!)
                    } else {
                        // The message of the first result that failed is shown; the second is
                        // shown only when the first succeeded.
                        errorMessage.value = if (!it.first.isSuccess()) it.first.message else it.second.message
                    }
                }

                onError = {
                    errorMessage.value = "网络错误"
                }
            }
            // The holder's flags decide IO subscription and main-thread delivery; the callbacks
            // call setValue, which needs the main thread.
            var scheduled = if (holder.subscribeOnIo) zipped.subscribeOn(Schedulers.io()) else zipped
            if (holder.observeOnMain) {
                scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
            }
            val subscription = scheduled.subscribe(PreOrderDetailSubscriber(holder))
            if (lifecycleOwner != null) {
                // Registered with the owner under this key; with no owner the subscription is left
                // untracked.
                SubscriptionManager.subscribe(lifecycleOwner, subscription, "ipoDetail")
            }
        } else {
            // Each request is replaced by an empty AyersResult if it fails, so zip always emits
            // and the given ipo is bound even when both fail, with null info.
            val zipped = Observable.zip(
                    TradeAccountManager.getRepositoryOrInit().getRepository().ipoReserveInfo(productCode, exchangeCode).onErrorResumeNext(Observable.just(AyersResult<IpoReserveInfo>())).subscribeOn(Schedulers.io()),
                    TradeAccountManager.getRepositoryOrInit().getRepository().ipoReleasedByProdExCode(productCode, exchangeCode).onErrorResumeNext(Observable.just(AyersResult<IpoReleasedInfo>())).subscribeOn(Schedulers.io()), ReserveReleasedZipper())
            val lifecycleOwner = owner
            val holder = CallbackHolder<Pair<AyersResult<IpoReserveInfo>, AyersResult<IpoReleasedInfo>>>().apply {
                onSuccess = {
                    ipo.reserveInfo = it.first.data
                    ipo.releasedInfo = it.second.data
                    bindIpo(ipo)

                }

                onError = {
                    errorMessage.value = "网络错误"
                }
            }
            var scheduled = if (holder.subscribeOnIo) zipped.subscribeOn(Schedulers.io()) else zipped
            if (holder.observeOnMain) {
                scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
            }
            val subscription = scheduled.subscribe(DetailSubscriber(holder))
            if (lifecycleOwner != null) {
                SubscriptionManager.subscribe(lifecycleOwner, subscription, "ipoDetail")
            }
        }

    }

    /**
     * Fills the page-domain format with ipoId, productCode, exchangeCode, the URL-encoded name and
     * the current account, in that order; single-argument URLEncoder.encode uses the platform
     * default charset.
     */
    fun getQueueUrl(): String {
        val format = DomainUtil.getPageDomain(PageType.IPO_QUEUE)
        return String.format(format, ipo!!.ipoId, ipo!!.productCode, ipo!!.exchangeCode, URLEncoder.encode(ipo!!.name), TradeAccountManager.currentAccount)
    }

    /**
     * Entry point of the chain; it stores the ipo for reloadIpo and getQueueUrl before it checks
     * the codes.
     */
    fun queryQueueResult(ipo: Ipo) {
        this.ipo = ipo
        val productCode = ipo.productCode
        val exchangeCode = ipo.exchangeCode
        if (productCode.isNullOrEmpty() || exchangeCode.isNullOrEmpty()) {
            queueStatusLiveData.value = 1
            return
        }
        queueStatusLiveData.value = 2
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository().ipoQueueResult(ipo.ipoId
                ?: "", productCode, exchangeCode)
        val lifecycleOwner = owner
        val holder = CallbackHolder<AyersResult<IpoAppResult>>().apply {
            onSuccess = {
                queueStatusLiveData.value = 0
                appStatusLiveData.value = IpoAppResult.getIpoAppStatus(it)
                if (appStatusLiveData.value != IpoAppResult.Companion.IpoAppStatus.QUEUE) {
                    // A QUEUE status stops the chain here, so no detail is loaded and orderState
                    // keeps its previous value, or stays null on the first call.
                    loadIpoDetail(ipo, productCode, exchangeCode)
                }
            }

            onError = {
                queueStatusLiveData.value = 1
            }
        }
        var scheduled = if (holder.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(QueueResultSubscriber(holder))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "ipoQueue")
        }
    }

    /**
     * Rejected without a request when canApply fails; otherwise the loading event brackets the
     * call on both the success and error paths.
     */
    fun submitOrder() {
        if (!canApply()) {
            errorEvent.value = "系统繁忙，请稍后重试"

            return
        }
        loadingEvent.value = true
        val observable = IpoManager.placeIpo(orderState!!.buildApply())
        val lifecycleOwner = owner
        val holder = CallbackHolder<AyersResult<IpoAppResult>>().apply {
            onSuccess = {
                loadingEvent.value = false
                if (it.code == 10003) {
                    appStatusLiveData.value = IpoAppResult.Companion.IpoAppStatus.QUEUE
                } else if (it.isSuccess()) {
                    submitSuccessEvent.postValue(true)
                } else {
                    // A null server message is shown as an empty string.
                    errorEvent.value = it.message ?: ""
                }
            }

            onError = {
                loadingEvent.value = false
                errorEvent.value = "网络错误"

            }
        }
        var scheduled = if (holder.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(PlaceOrderSubscriber(holder))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "ipoPlace")
        }
    }

    /**
     * Loan types also need a loanRatio; for example LOAN with positions but no loanRatio gives
     * false, while other types need only a non-empty position list.
     */
    private fun canApply(): Boolean {
        return if (orderState!!.applyType === IpoApply.TYPE.LOAN || orderState!!.applyType === IpoApply.TYPE.ONE_HAND_LOAN) {
            orderState!!.loanRatio != null && orderState!!.currentPositions.allPositions.isNotEmpty()
        } else {
            orderState!!.currentPositions.allPositions.isNotEmpty()
        }
    }

    /**
     * Runs the whole chain again from the queue query, which also rebuilds the allocator.
     */
    fun reloadIpo() {
        if (ipo != null) {
            queryQueueResult(ipo!!)
        }
    }

    fun setPreOrder2(isPreOrder: Boolean) {
        preOrder = isPreOrder
    }

    /**
     * The setters do nothing before bindIpo; they republish the same allocator instance, and
     * MutableLiveData still notifies observers on each setValue.
     */
    fun setApplyType(type: IpoApply.TYPE) {
        if (orderState == null) return
        orderState!!.setApplyType(type)
        orderStateLiveData.value = orderState
    }

    fun setQuantity(positionMode: Int) {
        if (orderState == null) return
        orderState!!.setPositionMode(positionMode)
        orderStateLiveData.value = orderState
    }

    fun setPosition(position: IpoPosition) {
        if (orderState == null) return
        orderState!!.setPosition(position)
        orderStateLiveData.value = orderState
    }

    /**
     * Throws if orderState or its apply type is null.
     */
    val applyType: IpoApply.TYPE
        get() = orderState!!.applyType!!

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun isPreOrder(): Boolean {
        return preOrder
    }

    fun getIpoLiveData(): MutableLiveData<Ipo> {
        return ipoLiveData
    }

    fun getOrderStateLiveData(): MutableLiveData<IpoAllocator> {
        return orderStateLiveData
    }

    fun getOrderState(): IpoAllocator? {
        return orderState
    }

    fun getDetailLiveData(): MutableLiveData<IpoAccountState> {
        return detailLiveData
    }

    fun getQueueStatusLiveData(): MutableLiveData<Int> {
        return queueStatusLiveData
    }

    fun getLoadingEvent(): LiveEvent<Boolean> {
        return loadingEvent
    }

    fun getAppStatusLiveData(): MutableLiveData<IpoAppResult.Companion.IpoAppStatus> {
        return appStatusLiveData
    }

    fun getSubmitSuccessEvent(): LiveEvent<Boolean> {
        return submitSuccessEvent
    }

    fun getErrorEvent(): LiveEvent<String> {
        return errorEvent
    }

}
