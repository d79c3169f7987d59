/*
 * Loads exchange history page by page for a list screen: each request zips the order history with
 * the current currency rates, patches missing exec prices, and hands the result to addData through
 * a callback holder. Paging uses the last order number of the previous page as a cursor, and a
 * single subscription is kept, which onDestory cancels.
 */
package com.velretro.trade.module.exchange

import com.nortevio.arch.ListViewModel
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ExchangeHistoryParam
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.sina.ggt.httpprovider.data.ExechangeBean
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import java.math.BigDecimal

class FundExchangeHistoryVM: ListViewModel<AyersOrder>() {

    /**
     * Cursor for the next page; reset to null on page 1 and left unchanged after an empty page.
     */
    private var lastOrderNo:String ?= null
    private var subscription : Subscription?= null

    override fun onPageRequested(page: Int) {
        if (page == 1) {
            lastOrderNo = null
        }
        val param = ExchangeHistoryParam(SecType.currentType.name,lastOrderNo , getPageSize(), page)

        // zip emits only after both the history and the rate request have emitted, and an error
        // from either ends the combined stream.
        var observable = Observable.zip(TradeAccountManager.getRepositoryOrInit().getRepository()!!.getExchangeCurrenciesHistory(param),
            TradeAccountManager.getRepositoryOrInit().getRepository()!!.getCcyRate(false),ExchangeZipper)

        val holder = CallbackHolder<List<AyersOrder>?>()
        holder.success {
            // A null or empty page sets status 4 and keeps the cursor; otherwise the rows are
            // added for this page and the cursor moves to the last row's orderNo.
            if (it.isNullOrEmpty()) {
                status.value = 4
            } else {
                status.value = 1
                addData(it,page)
                lastOrderNo = it.last().orderNo
            }
        }

        holder.error {
            onLoadFailed(page)
        }

        // subscribe on the io scheduler
        if (holder.isHandled) {
            observable = observable.subscribeOn(Schedulers.io())
        }

        // deliver results on the main thread
        if (holder.isEnabled) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        // Only the most recent request's subscription is kept, so a new page request cancels the
        // earlier one and replaces the one onDestory will cancel.
        subscription?.unsubscribe()
        subscription = observable.subscribe(ExchangeSubscriber(holder))
    }

    /**
     * Cancels the last stored subscription so no callback reaches the view model after it is
     * destroyed.
     */
    override fun onDestory() {
        super.onDestory()
        if (subscription != null){
            subscription!!.unsubscribe()
        }

    }

    override fun getStartPage(): Int {
        return 1
    }

    override fun getPageSize(): Int {
        return 20
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
    }

    // Fills in missing or non-positive exec prices with the current USDHKD rate
    private object ExchangeZipper : Func2<IBResult<List<AyersOrder>>,ExechangeBean,List<AyersOrder>?>{
        /**
         * Patching happens only when the history call succeeded, the rate is non-empty and there
         * are orders; every path returns ordersResult.data, patched or not. BigDecimal throws on
         * an execPrice that is not numeric.
         */
        override fun call(ordersResult: IBResult<List<AyersOrder>>, rates: ExechangeBean): List<AyersOrder>? {
            if(ordersResult.isSuccess()){
                if (!rates.usdhkd.isNullOrEmpty()){
                    if (!ordersResult.data.isNullOrEmpty()) {
                        ordersResult.data?.let {
                            for (ayersOrder in it) {
                                if (ayersOrder.execPrice.isNullOrEmpty()){
                                    ayersOrder.execPrice = rates.usdhkd
                                }else if (BigDecimal(ayersOrder.execPrice).compareTo(BigDecimal.ZERO) <= 0){
                                    ayersOrder.execPrice = rates.usdhkd
                                }
                            }
                        }
                        return ordersResult.data
                    }
                    return ordersResult.data
                }
            }
            return ordersResult.data
        }

    }

    /**
     * Bridges the zipped stream to the holder: onNext casts the item back to the order list, and
     * trade exceptions reach holder.onError after the base handling.
     */
    private class ExchangeSubscriber(private val holder: CallbackHolder<List<AyersOrder>?>) : TradeSubscriber<Any?>(){
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            holder.onSuccess?.invoke(t as List<AyersOrder>?)
        }
    }
}
