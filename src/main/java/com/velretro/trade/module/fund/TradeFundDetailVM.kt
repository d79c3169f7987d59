/*
 * Fills the cash-record list from a shared TradeFundViewModel rather than by paging:
 * onPageRequested does nothing, and on first visibility the view model observes either the deposit
 * or the withdraw LiveData, chosen by isIn, feeding each emission to addData at the start page.
 * cancelWithdraw runs a cancel request from BankCardManager on the schedulers a CallbackHolder
 * asks for and reports the outcome through CancelResultCallback.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.Observer
import com.nortevio.arch.ListViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.velretro.trade.module.cashout.BankCardManager
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TradeFundDetailVM : ListViewModel<AyersCashIo>() {

    override fun onPageRequested(page: Int) {

    }

    override fun getStartPage(): Int {
        return 1
    }

    override fun getPageSize(): Int {
        return Int.MAX_VALUE
    }

    private var isIn = true

    fun setIn(isIn: Boolean) {
        this.isIn = isIn
    }

    fun cancelWithdraw(cashIo: AyersCashIo) {
        val request = BankCardManager.cancelWithdrawal2(cashIo)
        // The holder's flags decide whether the request is subscribed on the IO scheduler and
        // observed on the main thread; each step is skipped when its flag is false.
        val holder = CallbackHolder<Any?>()
        var observable = request
        if (holder.subscribeOnIo) {
            observable = request.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(CancelResultCallback(holder))
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // Registering only on the first visible call keeps one observer per data source; observers
        // live as long as mainViewModel.owner, and setIn must be called before this point.
        if (isFirstVisible) {
            val mainViewModel = ViewModelLookup.createViewModel(context!!, TradeFundViewModel::class.java)
            if (isIn) {
                mainViewModel?.depositLiveData?.observe(mainViewModel.owner!!, Observer {
                    addData(it!!, getStartPage())
                })
            } else {
                mainViewModel?.withdrawLiveData?.observe(mainViewModel.owner!!, Observer {
                    addData(it!!, getStartPage())
                })
            }
        }
    }

    /**
     * Forwards errors after the base handling, and each onNext value, to the holder, skipping
     * whichever callback is null.
     */
    class CancelResultCallback(private val holder: CallbackHolder<Any?>) : TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            holder.onSuccess?.invoke(t)
        }
    }
}
