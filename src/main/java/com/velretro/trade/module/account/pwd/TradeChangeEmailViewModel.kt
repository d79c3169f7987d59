/*
 * Backs a change-email screen. It loads the account's address, validates input, and submits a new
 * address either with a password or with a verification code sent to that address; a resend
 * countdown runs after a code is sent. Each request takes an Rx observable from the trade
 * repository, wraps success and error lambdas in a CallbackHolder, and subscribes one of the small
 * subscriber classes that forward results into that holder. Results land in LiveData fields the
 * view observes. Each request kind keeps its own Subscription, so a repeat cancels the previous
 * one, and onDestory cancels them all.
 */
package com.velretro.trade.module.account.pwd

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.velretro.trade.actions.runIfCanTradeViewModel
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TradeChangeEmailViewModel : LifecycleViewModel() {

    /**
     * Holds the masked address for display; currentEmail below keeps the raw value used for the
     * same-address check.
     */
    private val emailLiveData = MutableLiveData<String>()
    private val currentEmail = MutableLiveData<String>()
    private val toastMessage = SingleLiveData<String>()
    private val emailChanged = MutableLiveData<Boolean>() // 邮箱修改成功的状态
    private val countdownText = SingleLiveData<String>() // 倒计时文字
    private val sendCodeEnabled = MutableLiveData<Boolean>() // 发送验证码按钮状态
    /**
     * True while a change or send-code request is pending; all three request methods return early
     * while it is true.
     */
    private val loading = SingleLiveData<Boolean>()

    /**
     * One subscription per request kind; each is unsubscribed before it is replaced.
     */
    private var sendCodeSubscription: Subscription? = null
    private var updateSubscription: Subscription? = null
    private var loadSubscription: Subscription? = null
    private var countdownSubscription: Subscription? = null

    /**
     * Loads on first visibility, and again later only if no address has been shown yet, for
     * example after an earlier load returned an empty address.
     */
    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)
        if (isFirst || emailLiveData.value == null) {
            loadEmail()
        }
    }

    /**
     * A pending load is cancelled before a new one starts; no error callback is registered, so a
     * failed load leaves emailLiveData null and the next visibility retries.
     */
    private fun loadEmail() = runIfCanTradeViewModel(26) {
        loadSubscription?.unsubscribe()
        val emailObservable = TradeAccountManager.getRepositoryOrInit().getRepository().getEmail()
        val holder = CallbackHolder<TradeResult<String>>()
        holder.success {
            if (it.isSuccess()) {
                val emailAddress = it.data
                // A null or empty address leaves both fields unset, which keeps onUserVisible
                // retrying.
                if (!emailAddress.isNullOrEmpty()) {
                    currentEmail.value = it.data
                    emailLiveData.value = PriceFormatter.maskEmail(emailAddress)
                }
            }
        }

        // isHandled and isEnabled are read after the callbacks are set and decide whether the
        // request is subscribed on the IO scheduler and observed on the main thread; the callbacks
        // write LiveData through value, which must happen on the main thread.
        var observable = emailObservable
        if (holder.isHandled) {
            observable = emailObservable.subscribeOn(Schedulers.io())
        }
        if (holder.isEnabled) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        loadSubscription = observable.subscribe(LoadEmailSubscriber(holder))
    }

    // 验证邮箱地址
    private fun validateEmail(newEmail: String): Boolean {
        if (newEmail.isEmpty()) {
            toastMessage.value = "请输入新邮箱地址"
            return false
        }

        val emailPattern = Regex("^[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+\$")
        if (!emailPattern.matches(newEmail)) {
            toastMessage.value = "邮箱格式错误，请重新输入"
            return false
        }
        return true
    }

    // 验证密码和邮箱
    private fun validatePasswordAndEmail(pwd: String, newEmail: String): Boolean {
        // Checks run in order and stop at the first failure, so only one toast is posted: empty
        // password, empty address, password rule, then address format.
        if (pwd.isEmpty()) {
            toastMessage.value = "请输入密码"
            return false
        }

        if (newEmail.isEmpty()) {
            toastMessage.value = "请输入新邮箱地址"
            return false
        }

        // The password must be 6 to 12 ASCII letters or digits: abc123 passes, while abc12 (5
        // chars) and abc_123 fail.
        if (pwd.length !in 6..12 || !pwd.matches(Regex("^[A-Za-z0-9]+$"))) {
            toastMessage.value = "密码为6-12位数字或字母"
            return false
        }

        // Same pattern as validateEmail; this path does not compare the new address with the
        // current one.
        val emailPattern = Regex("^[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")
        if (!emailPattern.matches(newEmail)) {
            toastMessage.value = "邮箱格式错误，请重新输入"
            return false
        }

        return true
    }

    /**
     * The getters return the mutable fields themselves, so the view observes the same instances
     * this class writes.
     */
    fun getEmailLiveData(): MutableLiveData<String> {
        return emailLiveData
    }

    fun getCurrentEmail(): MutableLiveData<String> {
        return currentEmail
    }

    fun getToastMessage(): SingleLiveData<String> {
        return toastMessage
    }

    fun getEmailChanged(): MutableLiveData<Boolean> {
        return emailChanged
    }

    fun getCountdownText(): SingleLiveData<String> {
        return countdownText
    }

    fun getSendCodeEnabled(): MutableLiveData<Boolean> {
        return sendCodeEnabled
    }

    fun getLoading() = loading

    // 修改邮箱（使用密码）
    fun changeEmail(pwd: String, newEmail: String) {
        // 防止重复请求
        if (loading.value == true) {
            return
        }

        // 验证密码和邮箱
        if (!validatePasswordAndEmail(pwd, newEmail)) {
            return
        }

        // Set before subscribing and cleared only inside the success and error callbacks, which
        // gates the next change or send request.
        loading.value = true
        // changeEmail and changeEmailWithCode share this subscription, so either one cancels a
        // pending update of the other kind.
        updateSubscription?.unsubscribe()
        val pwdObservable =
            TradeAccountManager.getRepositoryOrInit().getRepository().updateEmail(pwd, newEmail)
        val holder = CallbackHolder<TradeResult<Any?>>()
        holder.success {
            loading.value = false
            // A non-success result shows the server message, or 网络异常 when it has none;
            // emailChanged is only ever set to true.
            if (it.isSuccess()) {
                emailChanged.value = true // 邮箱修改成功
                // 更新显示的邮箱信息
                emailLiveData.value = PriceFormatter.maskEmail(newEmail)
                currentEmail.value = newEmail
                toastMessage.value = "邮箱修改成功"
            } else {
                toastMessage.value = it.message ?: "网络异常"
            }
        }
        holder.error {
            loading.value = false
            toastMessage.value = "网络异常"
        }

        // Same scheduling choice as in loadEmail.
        var observable = pwdObservable
        if (holder.isHandled) {
            observable = pwdObservable.subscribeOn(Schedulers.io())
        }
        if (holder.isEnabled) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        // UpdateEmailSubscriber forwards the emitted item and any TradeResultException into this
        // holder.
        updateSubscription = observable.subscribe(UpdateEmailSubscriber(holder))

    }

    // 修改邮箱（使用验证码）
    fun changeEmailWithCode(verifyCode: String, newEmail: String) {
        // 防止重复请求
        if (loading.value == true) {
            return
        }

        // 验证邮箱格式
        if (!validateEmail(newEmail)) {
            return
        }

        // 检查新邮箱是否与当前邮箱相同
        val currentEmailValue = currentEmail.value
        // Compares the new address with the raw loaded one; if currentEmail was never loaded it is
        // null, so any valid address passes.
        if (newEmail == currentEmailValue) {
            toastMessage.value = "邮箱地址不能和原邮箱重复"
            return
        }

        loading.value = true
        updateSubscription?.unsubscribe()
        val pwdObservable =
            TradeAccountManager.getRepositoryOrInit().getRepository().updateEmailAyers(verifyCode, newEmail)
        val holder = CallbackHolder<TradeResult<Any?>>()
        holder.success {
            loading.value = false
            if (it.isSuccess()) {
                // Here currentEmail is written before emailChanged, so an observer reacting to
                // emailChanged already reads the new raw address.
                currentEmail.value = newEmail
                emailChanged.value = true // 邮箱修改成功
                // 更新显示的邮箱信息
                emailLiveData.value = PriceFormatter.maskEmail(newEmail)
                toastMessage.value = "邮箱修改成功"
            } else {
                toastMessage.value = it.message ?: "网络异常"
            }
        }
        holder.error {
            loading.value = false
            toastMessage.value = "网络异常"
        }

        var observable = pwdObservable
        if (holder.isHandled) {
            observable = pwdObservable.subscribeOn(Schedulers.io())
        }
        if (holder.isEnabled) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        updateSubscription = observable.subscribe(UpdateEmailAyersSubscriber(holder))

    }

    // 发送邮箱验证码
    fun sendEmailCode(email: String) {
        // 防止重复请求
        if (loading.value == true) {
            return
        }

        // 验证邮箱格式
        if (!validateEmail(email)) {
            return
        }

        // 检查新邮箱是否与当前邮箱相同
        val currentEmailValue = currentEmail.value
        // Same duplicate-address rule as changeEmailWithCode, so no code is requested for the
        // current address.
        if (email == currentEmailValue) {
            toastMessage.value = "邮箱地址不能和原邮箱重复"
            return
        }

        // Shares the loading flag with the update requests, so sending a code and submitting a
        // change cannot overlap.
        loading.value = true
        sendCodeSubscription?.unsubscribe()
        val emailCodeObservable =
            TradeAccountManager.getRepositoryOrInit().getRepository().sendEmailAuthCode(email)
        val holder = CallbackHolder<AyersResult<Any?>>()
        holder.success {
            loading.value = false
            // The countdown starts only after the server accepts the send; a failed send leaves
            // countdownText and sendCodeEnabled unchanged.
            if (it.isSuccess()) {
                toastMessage.value = "验证码已发送"
                startCountdown()
            } else {
                toastMessage.value = it.message ?: "网络异常"
            }
        }
        holder.error {
            loading.value = false
            toastMessage.value = "网络异常"
        }

        var observable = emailCodeObservable
        if (holder.isHandled) {
            observable = emailCodeObservable.subscribeOn(Schedulers.io())
        }
        if (holder.isEnabled) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        sendCodeSubscription = observable.subscribe(SendCodeSubscriber(holder))

    }

    /**
     * Any running countdown is cancelled first, so each call restarts from the top.
     * Observable.timer(0, 1, SECONDS) emits 0, 1, 2 … once a second starting at once, take(61)
     * keeps 61 ticks, and CountdownMapper(60) turns tick 0 into 59S and tick 1 into 58S, with the
     * send button disabled on each tick.
     */
    fun startCountdown() {
        countdownSubscription?.unsubscribe()

        countdownSubscription = Observable.timer(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(61)
            .map(CountdownMapper<Long, Long>(60))
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<Long>() {
                override fun onNext(t: Long?) {
                    // 更新UI显示剩余时间
                    countdownText.value = "${t}S"
                    sendCodeEnabled.value = false
                }

                // Runs once take has passed its 61st tick; it shows 重新获取 and re-enables the send
                // button.
                override fun onCompleted() {
                    // 倒计时结束
                    countdownText.value = "重新获取"
                    sendCodeEnabled.value = true
                    // Leaves the subscription unsubscribed, which is the state isCountdownRunning
                    // reads as finished.
                    countdownSubscription?.unsubscribe()
                }

                override fun onError(e: Throwable?) {
                    // 忽略错误
                }
            })
    }

    // 检查倒计时是否正在运行
    fun isCountdownRunning(): Boolean {
        // True only while a countdown subscription exists and is not unsubscribed; it is false
        // before the first start.
        return countdownSubscription?.isUnsubscribed?.not() ?: false
    }

    /**
     * Cancels the load, send-code and update requests and the countdown together.
     */
    override fun onDestory() {
        super.onDestory()
        sendCodeSubscription?.unsubscribe()
        updateSubscription?.unsubscribe()
        loadSubscription?.unsubscribe()
        countdownSubscription?.unsubscribe()
    }
}
