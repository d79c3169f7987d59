/*
 * Runs the SMS verification flow in two steps. requestVerifyCode sends the encrypted phone number,
 * stores the returned token and starts a countdown. submitAuthCode then sends the typed code with
 * that token to the repository of the selected account type. The fragment learns of every outcome
 * only through the four LiveData fields. submitAuthCode needs a token from an earlier successful
 * request and a tradeAccountType set by initAccountType. onDestory cancels all three
 * subscriptions.
 */
package com.velretro.trade.module.account.pwd

import androidx.lifecycle.MutableLiveData
import app.util.maskPhone
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.soltetec.userprovider.UserInfoHelper
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.SmsResult
import com.sina.ggt.httpprovider.utils.AesUtil
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TradeForgetVerifyViewModel : LifecycleViewModel() {
    /**
     * Set while a check is running so that repeated submits are ignored. Both the success and the
     * error callbacks clear it.
     */
    private var submitting = false
    /**
     * Comes from the last successful SMS request. A later failed request leaves it unchanged.
     */
    private var smsToken: String? = null
    private var countdownSubscription: Subscription? = null
    private var verifyCodeSubscription: Subscription? = null
    private var authCodeSubscription: Subscription? = null
    lateinit var tradeAccountType: TradeAccountType
    val tipsData = MutableLiveData<String>()
    val countdownData = MutableLiveData<Int>()
    val errorData = MutableLiveData<String>()
    val authResultData = MutableLiveData<String>()
    private fun triggerCountdown() {
        // interval(0, 1000) emits 0, 1, 2 and so on, starting at once. take(61) stops it after 61
        // ticks, so 60 - seconds posts 60 down to 0. postValue is used because the ticks arrive
        // off the main thread.
        countdownSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .take(61)
            .subscribe { seconds ->
                countdownData.postValue((60L - seconds).toInt())
            }
    }

    private fun showCodeSentTip(phone: String) {
        tipsData.value = "验证码将会发送至手机号" + maskPhone(phone) + "，请注意查收"
    }

    fun initAccountType(type: Int?) {
        // Null or -1 falls back to the current account. Any other value, including 0, goes through
        // TradeAccountType.get, and the !! throws when that returns null.
        tradeAccountType = if (type == null || type == -1) {
            TradeAccountManager.getCurrentAccountType()
        } else TradeAccountType.get(type)!!
    }

    fun requestVerifyCode() {
        val phone = UserInfoHelper.getInstance(null).user.phone
        val areaCode = UserInfoHelper.getInstance(null).user.areaCode
        // With no phone number nothing is sent, and any running countdown keeps going.
        if (phone.isNullOrEmpty()) {
            return
        }
        // Cancelling first means only the newest request and a single countdown can post values.
        verifyCodeSubscription?.unsubscribe()
        countdownSubscription?.unsubscribe()

        val observable =
            HttpApiFactory.getUserSmsApi().getVerifyCode(
                AesUtil.encrypt2Str(phone, AesUtil.KEY, AesUtil.IV),
                AccountHelper.getServerId().toString(),
                AccountHelper.getChannel(),
                AccountHelper.getReferrer(),
                areaCode
            )
        // A code of 1 counts as sent. Any other code, or a failed call, posts 0 to re-enable
        // resend and shows an error.
        val callbacks = ResultCallbacks<SmsResult>().apply {
            success = { smsResult ->
                if (smsResult.code == 1) {
                    smsToken = smsResult.token
                    triggerCountdown()
                } else {
                    countdownData.postValue(0)
                    errorData.value = smsResult.msg
                }
            }
            error = { apiException ->
                countdownData.postValue(0)
                errorData.value = "网络错误"
            }
        }
        // subscribeOn(io) and observeOn(main) are applied only when the callbacks' flags ask for
        // them.
        var scheduled = observable
        if (callbacks.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (callbacks.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        verifyCodeSubscription = scheduled
            .subscribe(VerifyCodeSubscriber(callbacks))
    }

    override fun onDestory() {
        countdownSubscription?.unsubscribe()
        authCodeSubscription?.unsubscribe()
        verifyCodeSubscription?.unsubscribe()
        super.onDestory()
    }

    /**
     * Each time the screen becomes visible, the tip is rebuilt with the masked phone number.
     * Nothing is shown when no phone number is known.
     */
    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        if (isVisible) {
            val phone = UserInfoHelper.getInstance(null).user.phone
            if (!phone.isNullOrEmpty()) {
                showCodeSentTip(phone = phone)
            }
        }
    }

    fun submitAuthCode(authCode: String) {
        // The checks run in order. A pending submit is dropped silently, while a missing token or
        // empty input sets an error.
        if (submitting) {
            return
        }
        if (smsToken.isNullOrEmpty()) {
            errorData.value = "请重新发送验证码"
            return
        }
        if (authCode.isEmpty()) {
            errorData.value = "验证码不能为空"
            return
        }
        submitting = true
        authCodeSubscription?.unsubscribe()
        val authCodeObservable = TradeAccountManager.getComponent(tradeAccountType)
            .getRepository()
            .checkAuthCode(authCode, smsToken!!)
        val callback = CallbackHolder<TradeResult<String>>().apply {
            // A successful result publishes result.data, which the fragment passes on as the
            // authCode argument. A failed result shows result.message instead.
            onSuccess = { result ->
                submitting = false
                if (result.isSuccess()) {
                    authResultData.value = result.data
                } else {
                    errorData.value = result.message
                }
            }
            onError = {
                submitting = false
                errorData.value = "网络错误"
            }
        }
        var scheduled = authCodeObservable
        if (callback.subscribeOnIo) {
            scheduled = authCodeObservable.subscribeOn(Schedulers.io())
        }
        if (callback.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        authCodeSubscription = scheduled
            .subscribe(AuthCodeSubscriber(callback))

    }
}
