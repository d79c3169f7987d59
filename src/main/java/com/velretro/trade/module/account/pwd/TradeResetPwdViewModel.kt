/*
 * Performs the password reset request and loads the masked account email, publishing results
 * through LiveData for the fragment. fetchEmail and resetPassword each build an Rx observable from
 * the account repository and wrap their handlers in a CallbackHolder. Each keeps its Subscription
 * in a field and unsubscribes the previous one first, so only one request of each kind is held.
 * resetPassword is guarded by validation and the loading flag; it sets loading true before
 * subscribing and false in both callback paths. onDestory unsubscribes every held subscription.
 */
package com.velretro.trade.module.account.pwd

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.actions.runIfCanTradeViewModel
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TradeResetPwdViewModel : LifecycleViewModel() {
    private var resetSubscription: Subscription? = null
    private var extraSubscription: Subscription? = null
    private var emailSubscription: Subscription? = null

    /**
     * errorMessage and resetSuccess are SingleLiveData carrying one-off events. loading and
     * emailAddress are plain MutableLiveData, so their latest value stays readable by
     * onUserVisible and by the fragment's onDestroyView.
     */
    val errorMessage = SingleLiveData<String>()
    val resetSuccess = SingleLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val emailAddress = MutableLiveData<String>()


    private fun fetchEmail() {
        // The whole request is passed as a block to runIfCanTradeViewModel, so whether it runs
        // depends on that call.
        runIfCanTradeViewModel(26) {
            emailSubscription?.unsubscribe()

            val observable = TradeAccountManager.getRepositoryOrInit().getRepository().getEmail()

            val callback = CallbackHolder<TradeResult<String>>().apply {
                onSuccess = { tradeResult ->
                    if (tradeResult.isSuccess() && !tradeResult.data.isNullOrEmpty()) {
                        emailAddress.value = PriceFormatter.maskEmail(tradeResult.data!!)
                    }
                }
            }

            // observeOn 基于已设置 subscribeOn 的 observable 构建
            emailSubscription = observable.let {
                var scheduled = it
                if (callback.isHandled) scheduled = it.subscribeOn(Schedulers.io())
                if (callback.isEnabled) scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
                scheduled
            }.subscribe(object : TradeSubscriber<TradeResult<String>>() {
                override fun onNext(o: TradeResult<String>) {
                    callback.onSuccess?.invoke(o)
                }

                override fun publishException(exp: TradeResultException) {
                    super.publishException(exp)
                    callback.onError?.invoke(exp)
                }
            })

        }
    }

    /**
     * Only null or empty input fails, so a whitespace-only code passes. A failure posts a fixed
     * message through errorMessage.
     */
    private fun validateIdCode(idCode: String?): Boolean {
        if (TextUtils.isEmpty(idCode)) {
            errorMessage.value = "请输入证件号码"
            return false
        }
        return true
    }

    fun resetPassword(idCode: String){
        if (!validateIdCode(idCode)) return

        // Drops a second call while the previous request is still pending. A loading value that
        // was never set (null) counts as not loading.
        if (loading.value != null && loading.value!!) return

        loading.value = true
        // Cancels any earlier reset subscription before the field is replaced.
        resetSubscription?.unsubscribe()

        val observable = TradeAccountManager.getRepositoryOrInit().getRepository().resetPwd(idCode)

        val callback = CallbackHolder<TradeResult<Any>>().apply {
            onSuccess = { result ->
                loading.value = false

                if(result.isSuccess()) {
                    // The token is cleared before resetSuccess is emitted, so it is already gone
                    // when the fragment finishes the activity on that event.
                    TradeAccountManager.clearToken()
                    resetSuccess.value = true
                    errorMessage.value = "重置密码成功"
                }else{

                    // A rejected reset with an empty message shows no toast; only resetSuccess
                    // false is published.
                    if (!TextUtils.isEmpty(result.message)) {
                        errorMessage.value = result.message!!
                    }

                    resetSuccess.value = false
                }


            }

            // Invoked from publishException after TradeSubscriber's own handling. It clears
            // loading so a later press can send a new request.
            onError = {
                errorMessage.value = "网络错误"
                loading.value = false
            }
        }

        // observeOn 基于已设置 subscribeOn 的 observable 构建
        resetSubscription = observable.let {
            var scheduled = it
            // With both flags set, the request is subscribed on the IO scheduler and the callbacks
            // run on the main thread. This matters because the callbacks assign LiveData values
            // directly with `.value =`.
            if (callback.isHandled) scheduled = it.subscribeOn(Schedulers.io())
            if (callback.isEnabled) scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
            scheduled
        }.subscribe(object : TradeSubscriber<TradeResult<Any>>() {

            override fun onNext(o: TradeResult<Any>) {
                callback.onSuccess?.invoke(o)
            }

            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callback.onError?.invoke(exp)
            }

        })
    }


    /**
     * Stops any pending reset or email request so their callbacks stop writing to LiveData after
     * this point.
     */
    override fun onDestory() {
        super.onDestory()
        resetSubscription?.unsubscribe()
        extraSubscription?.unsubscribe()
        emailSubscription?.unsubscribe()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Fetches on every visible event, and also on a hidden event while no email has been
        // loaded yet.
        if (visible || emailAddress.value == null) {
            fetchEmail()
        }
    }

}
