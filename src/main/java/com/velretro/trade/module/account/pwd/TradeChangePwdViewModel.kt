/*
 * Validates a password change, sends it through the account repository and reports the outcome
 * through three LiveData fields the fragment observes. changePassword2 validates, refuses to start
 * while a request is pending, then subscribes an Rx observable whose results reach CallbackHolder
 * lambdas through ChangePwdSubscriber. Success clears the stored token and raises finishEvent
 * true; rejections and errors post messages and reset loadingState. The one subscription field is
 * cancelled before each new request and in onDestory.
 */
package com.velretro.trade.module.account.pwd

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TradeChangePwdViewModel: LifecycleViewModel() {

    val messageEvent = SingleLiveData<String>()

    val finishEvent = SingleLiveData<Boolean>()

    /**
     * Also serves as the in-flight flag: true from request start until the success or error
     * callback sets it false.
     */
    val loadingState = MutableLiveData<Boolean>()

    private var subscription: Subscription? = null

    /**
     * 输入参数校验
     */
    private fun validateInputs(oldPwd: String, newPwd: String, confirmPwd: String): Boolean = when {
        // Checks run top to bottom and stop at the first failure, posting its message; e.g. old,
        // new and confirm all "abc123" pass the format rule and stop at the same-as-old rule. The
        // old password is only checked for being non-empty.
        TextUtils.isEmpty(oldPwd) -> { messageEvent.value = "请输入原密码"; false }
        TextUtils.isEmpty(newPwd) ->{ messageEvent.value = "请输入新密码"; false }
        // Length 6..12 and letters-or-digits apply to the new password only; the confirm value is
        // compared for equality, not format.
        newPwd.length !in 6..12 || !"^[A-Za-z0-9]+$".toRegex().matches(newPwd) -> { messageEvent.value = "请输入6-12位数字或字母"; false }
        newPwd == oldPwd -> {messageEvent.value = "新密码不能和原密码一致"; false }
        TextUtils.isEmpty(confirmPwd)-> {messageEvent.value = "请输入确认密码"; false }
        newPwd != confirmPwd -> { messageEvent.value = "输入密码不一致"; false }
        else -> true
    }

    fun changePassword2(oldPwd: String, newPwd: String, confirmPwd: String) {
        if (!validateInputs(oldPwd, newPwd, confirmPwd)) {
            return
        }
        // A second tap while a request is pending is dropped, after validation has already run and
        // may have posted a message.
        if (loadingState.value == true) {
            return
        }
        loadingState.value = true
        subscription?.apply {
            unsubscribe()
        }

        val observable = TradeAccountManager.getRepositoryOrInit().getRepository().changePassword(oldPwd, newPwd)
        val callbackHolder = CallbackHolder<TradeResult<Any>>()
        callbackHolder.success {
            loadingState.value = false
            // 判断修改密码是否成功
            if (it.isSuccess()) {
                TradeAccountManager.clearToken()
                messageEvent.value = "密码修改成功"
                finishEvent.value = true
            } else {
                // Code -8 gets the fixed wrong-old-password text; otherwise the server message is
                // shown only if non-empty, so a failure without one shows no toast.
                if (it.code == -8)
                    messageEvent.value = "原密码错误"
                else if (!TextUtils.isEmpty(it.message))
                    messageEvent.value = it.message!!
                finishEvent.value = false
            }
        }
        callbackHolder.error {
            // Errors leave finishEvent unset, so the screen stays open.
            messageEvent.value = "网络错误"
            loadingState.value = false
        }
        var scheduled = observable
        // The holder's flags choose the threads; when both are set the call runs on io and
        // callbacks arrive on the main thread, where setting LiveData values is allowed.
        if (callbackHolder.subscribeOnIo) {
            scheduled = scheduled.subscribeOn(Schedulers.io())
        }
        if (callbackHolder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        subscription = scheduled.subscribe(ChangePwdSubscriber(callbackHolder))
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    private class ChangePwdSubscriber(private val callback: CallbackHolder<TradeResult<Any>>): TradeSubscriber<TradeResult<Any>>() {
        /**
         * The parent's handling runs first, then the error lambda if one was registered.
         */
        override fun publishException(exp: TradeResultException) {
            // impl by parent
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }

        override fun onNext(any: TradeResult<Any>) {
            callback.onSuccess?.invoke(any)
        }
    }


}
