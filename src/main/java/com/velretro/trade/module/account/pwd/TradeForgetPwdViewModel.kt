/*
 * Holds the state for the reset-password request. submitNewPassword checks the inputs, marks
 * loading, and sends the auth code and both passwords through the repository of the chosen account
 * type. Results return through ForgetPwdSubscriber into a CallbackHolder, whose success and error
 * lambdas update the message, success and loading live data that the fragment observes.
 * setAuthInfo must run before any submit because authCode and accountType are lateinit. The single
 * stored subscription is cancelled when a new request starts or when the view model is destroyed.
 */
package com.velretro.trade.module.account.pwd

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TradeForgetPwdViewModel : LifecycleViewModel() {
    lateinit var accountType: TradeAccountType
    /**
     * Only the latest request is kept.
     */
    private var subscription: Subscription? = null
    private lateinit var authCode: String
    val messageLiveData = SingleLiveData<String>()
    val successLiveData = SingleLiveData<Boolean>()
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Checks run in order and stop at the first failure, which posts its message; for example
     * "abc12" is non-empty but only 5 characters long, so the length message is posted and
     * confirmPwd is never examined.
     */
    private fun validateInput(newPwd: String, confirmPwd: String): Boolean {
        if (TextUtils.isEmpty(newPwd)) {
            messageLiveData.value = "请输入新密码"
            return false
        }
        // Length must be 6 to 12, and every character must be an ASCII letter or digit; the
        // fragment's button check covers only length.
        if (newPwd.length !in 6..12 || !newPwd.matches("^[A-Za-z0-9]+$".toRegex())) {
            messageLiveData.value = "请输入6-12位数字或字母"
            return false
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            messageLiveData.value = "请输入确认密码"
            return false
        }
        // confirmPwd only has to equal newPwd, since newPwd has already passed the format check.
        if (newPwd != confirmPwd) {
            messageLiveData.value = "输入密码不一致"
            return false
        }
        return true
    }

    fun submitNewPassword(newPwd: String, confirmPwd: String) {
        if (!validateInput(newPwd, confirmPwd)) {
            return
        }
        // Ignores a second submit while one is running; validation still runs first and can post a
        // message.
        if (loadingLiveData.value == true) {
            return
        }
        loadingLiveData.value = true
        subscription?.unsubscribe()

        val observable = TradeAccountManager.getComponent(accountType).getRepository().forgetPassword(authCode, newPwd, confirmPwd)
        val holder = CallbackHolder<TradeResult<Any>>().apply {
            success { loginResult ->
                loadingLiveData.value = false
                if (loginResult.isSuccess()) {
                    // Clears the token held by TradeAccountManager once the server accepts the
                    // change, before the fragment sends the user to login.
                    TradeAccountManager.clearToken()

                    messageLiveData.value = "密码修改成功"
                    successLiveData.value = true
                } else {
                    // An empty server message leaves the previous message value untouched.
                    if (!TextUtils.isEmpty(loginResult.message)) messageLiveData.value = loginResult.message
                    successLiveData.value = false
                }
            }
            error {
                // Every error routed here gets the same network message, whatever its cause.
                messageLiveData.value = "网络错误"
                loadingLiveData.value = false
            }
        }
        // Each scheduler option is applied in turn
        var scheduled = observable
        if (holder.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        // The lambdas set LiveData.value, which must happen on the main thread, so they depend on
        // this hop when observeOnMain is set.
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        subscription = scheduled.subscribe(ForgetPwdSubscriber(holder))
    }

    fun setAuthInfo(code: String, type: Int) {
        this.authCode = code
        // A type number that is not recognised falls back to the currently active account type.
        accountType = TradeAccountType.get(type) ?: TradeAccountManager.getCurrentAccountType()
    }

    override fun onDestory() {
        super.onDestory()
        // Stops a pending result from being delivered after the view model ends.
        subscription?.unsubscribe()
    }

    class ForgetPwdSubscriber(val holder: CallbackHolder<TradeResult<Any>>) : TradeSubscriber<TradeResult<Any>>() {
        /**
         * Routes trade errors to the holder's error lambda after the base handling; a null lambda
         * is skipped.
         */
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: TradeResult<Any>) {
            // Each emitted result goes to the success lambda, if one is set.
            holder.onSuccess?.invoke(t)
        }
    }
}
