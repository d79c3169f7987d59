/*
 * Holds the state of one withdrawal submission as two LiveData values that the result fragment
 * renders. submitCashOut first sets the in-progress message and status, cancels any earlier
 * request and builds a new request from params, the code and token. It then subscribes with a
 * CallbackHolder whose callbacks write the final status. The subscription is cancelled in
 * onCleared, so a result arriving after the ViewModel is cleared is not delivered.
 */
package com.velretro.trade.module.cashout

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.IBWithDrawResult
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CashOutResultViewModel : LifecycleViewModel() {


    val statusMessage = MutableLiveData<String>()
    val status = MutableLiveData<CashOutStatus>()
    private var subscription: Subscription? = null
    /**
     * Stored by the fragment, but submitCashOut sends its own code argument instead.
     */
    var verifyCode = ""
    /**
     * token and params are lateinit and must be assigned before submitCashOut. Otherwise reading
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var token: String
    lateinit var params: CashOutParams

    fun submitCashOut(code: String) {
        statusMessage.value = "申请正在提交中，请耐心等待"
        status.value = CashOutStatus.SUBMITING
        // Cancelling the previous request means only the latest submission can update the status.
        subscription?.unsubscribe()
        val observable = BankCardManager.requestWithdrawal2(params, code, token)
        val callbackHolder: CallbackHolder<IBWithDrawResult<Any>> = CallbackHolder()
        callbackHolder.success {
            if (it.isSuccess()) {
                statusMessage.value = "您的提取资金申请已提交，审核人员将尽快为您处理。您可在资金明细内，查看申请进度"
                status.value = CashOutStatus.SUBMIT_SUCCESS
            }else if(it.code != -3005){
                statusMessage.value = "您的提取资金申请提交失败，请稍后再试"
                status.value = CashOutStatus.SUBMIT_FAILED
            }
        }
        callbackHolder.error {
            statusMessage.value = "哎呀，系统开小差了，请稍后再试"
            status.value = CashOutStatus.SUBMIT_OUTTIME
        }
        // Work moves to the io scheduler only when isHandled is set, and results are delivered on
        // the main thread only when isEnabled is set. The callbacks assign LiveData.value, which
        // is allowed only on the main thread.
        var scheduledObservable = observable
        if (callbackHolder.isHandled) {
            scheduledObservable = observable.subscribeOn(Schedulers.io())
        }
        if (callbackHolder.isEnabled) {
            scheduledObservable = scheduledObservable.observeOn(AndroidSchedulers.mainThread())
        }
        subscription = scheduledObservable.subscribe(ResultSubscriber(callbackHolder))
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.unsubscribe()
    }

    /**
     * Forwards each emitted item to the holder's success callback, cast to IBWithDrawResult.
     * Exceptions reported through publishException go to the error callback. Either callback may
     * be absent, in which case that outcome is ignored.
     */
    class ResultSubscriber : TradeSubscriber<Any?> {

        private var holder: CallbackHolder<IBWithDrawResult<Any>>

        constructor(holder: CallbackHolder<IBWithDrawResult<Any>>) : super() {
            this.holder = holder
        }

        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            holder.onSuccess?.invoke(t as IBWithDrawResult<Any>)
        }
    }
}
