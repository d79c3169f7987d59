/*
 * Runs the SMS-verified cash-out flow: it requests a code for the logged-in user's phone, runs a
 * 60-second resend countdown and submits the withdrawal. A withdrawal is sent only after a code
 * request has succeeded, because that reply supplies the token. Outcomes leave only through the
 * LiveData getters that the fragment observes. Each request or timer keeps its Subscription, so a
 * new one cancels the old one and onDestory cancels all three.
 */
package com.velretro.trade.module.cashout

import androidx.lifecycle.MutableLiveData
import com.soltetec.userprovider.UserInfoHelper
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.utils.AesUtil
import app.util.maskPhone
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

class CashOutViewModel : LifecycleViewModel() {

    lateinit var params: CashOutParams
    /**
     * Set only by a code-1 reply to the SMS request. submitWithdraw refuses to submit while it is
     * null or empty.
     */
    private var token: String? = null
    private var countdownSubscription: Subscription? = null
    private var sendCodeSubscription: Subscription? = null
    private var verifySubscription: Subscription? = null
    /**
     * Set before the withdrawal request and cleared in both callbacks, so a submit made while one
     * is pending returns at once.
     */
    private var submitting = false

    private val tipsLiveData = MutableLiveData<String>()
    private val countdownLiveData = MutableLiveData<Int>() // 倒计时
    private val toastLiveData = MutableLiveData<String>()
    private val submitSuccessLiveData = MutableLiveData<Boolean>()
    private val clearCodeLiveData = SingleLiveData<Boolean>()

    fun getTipsData(): MutableLiveData<String> = tipsLiveData

    fun getCountdownData(): MutableLiveData<Int> = countdownLiveData

    fun getToastData(): MutableLiveData<String> = toastLiveData

    fun getSubmitSuccessData(): MutableLiveData<Boolean> = submitSuccessLiveData

    fun getClearCodeEvent(): SingleLiveData<Boolean> = clearCodeLiveData

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Each time the base class reports the screen visible, a new code is requested without a
        // tap.
        if (!visible) return
        requestSmsCode()
    }

    fun requestSmsCode() {

        val mobile = UserInfoHelper.getInstance(null).user.phone
        val areaCode = UserInfoHelper.getInstance(null).user.areaCode

        if (mobile.isNullOrEmpty()) return

        // Cancelling both earlier subscriptions keeps a resend from running two countdowns that
        // post over each other.
        sendCodeSubscription?.unsubscribe()
        countdownSubscription?.unsubscribe()

        sendCodeSubscription = HttpApiFactory.getUserSmsApi().getVerifyCode(
            AesUtil.encrypt2Str(mobile, AesUtil.KEY, AesUtil.IV),
            AccountHelper.getServerId().toString(),
            AccountHelper.getAppCode(),
            AccountHelper.getReferrer(),
            areaCode
        ).execute(null) {
            onSuccess {
                if (it.code == 1) {
                    this@CashOutViewModel.token = it.token
                    startCountdown()
                    postSentTip(mobile)
                } else {
                    // Posting 0 re-enables the resend button so the user can retry.
                    getCountdownData().postValue(0)
                    getToastData().value = it.msg
                }
            }

            onError {
                getCountdownData().postValue(0)
                getToastData().value = "网络错误"
            }
        }

    }

    private fun startCountdown() {
        // 每秒一次，从 60 倒数到 0
        countdownSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS).take(61)
            .subscribe {
                // Ticks 0 to 60 arrive, the first at once, so 60 minus the tick gives 61 values
                // ending at 0 after 60 seconds. postValue is used because interval emits off the
                // main thread.
                val countdown = 60 - it
                getCountdownData().postValue(countdown.toInt())
            }
    }

    private fun postSentTip(mobile: String?) {
        // The assertion relies on requestSmsCode having already returned for a null or empty
        // phone.
        getTipsData().value = "已向您的手机${maskPhone(mobile!!)}发送了验证码，请注意查收"
    }

    fun submitWithdraw(code: String) {

        if (submitting) return

        val token = this@CashOutViewModel.token

        if (token.isNullOrEmpty()) {
            getToastData().value = "请重新发送验证码"
            return
        }

        if (code.isEmpty()) {
            getToastData().value = "验证码不能为空"
            return
        }

        submitting = true

        verifySubscription?.unsubscribe()
        // A -3005 reply clears the code input through the one-shot event, while other failures
        // show the server's message.
        verifySubscription = BankCardManager.requestWithdrawal2(params, code, token)
            .execute(null) {
                onSuccess {
                    submitting = false
                    if (it.isSuccess()) {
                        getToastData().value = "提取资金申请已提交"
                        getSubmitSuccessData().value = true
                    } else if (it.code == -3005) {
                        getClearCodeEvent().postValue(true)
                        getToastData().value = "验证码校验失败"
                    } else {
                        getToastData().value = it.message
                    }
                }

                onError {
                    getToastData().value = "网络错误"
                    submitting = false
                }
            }
    }

    override fun onDestory() {
        // Cancels the timer and both requests so that none of them posts to LiveData after
        // teardown.
        countdownSubscription?.unsubscribe()
        verifySubscription?.unsubscribe()
        sendCodeSubscription?.unsubscribe()
        super.onDestory()
    }
}
