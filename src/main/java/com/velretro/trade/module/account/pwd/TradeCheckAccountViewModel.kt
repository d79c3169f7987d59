/*
 * Runs an SMS check that reveals the user's trade account. onCreate shows the stored encrypted
 * account. sendVerifyCode requests a code for the logged-in user's phone and keeps the returned
 * token. checkVerifyCode sends the typed code with that token, so a successful sendVerifyCode must
 * come first. A passed check yields an encrypted account, which queryAccount resolves and
 * publishes in encryptedAccount before setting verifySuccess; failures are reported through error.
 */
package com.velretro.trade.module.account.pwd

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.utils.AesUtil
import app.util.maskPhone
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

class TradeCheckAccountViewModel : LifecycleViewModel() {

    private var verifySubscription: Subscription? = null
    private var countdownTimer: Subscription? = null
    private var authSubscription: Subscription? = null
    private var token: String? = null
    /**
     * Blocks overlapping checkVerifyCode calls; both the success and error callbacks clear it.
     */
    private var checking: Boolean = false

    val encryptedAccount = MutableLiveData<String>()
    val tips = MutableLiveData<String>()
    val countdown = MutableLiveData<Int>()
    val error = MutableLiveData<String>()

    val verifySuccess = SingleLiveData<Boolean>()


    override fun onCreate() {
        super.onCreate()
        //默认显示当前用户绑定的账号
        val tradeAccount = TradeAccountManager.tradeAccount3

        encryptedAccount.value = tradeAccount?.encryptAccount
    }

    /**
     * Cancels the tracked requests and the countdown before the base teardown, so their callbacks
     * stop posting.
     */
    override fun onDestory() {
        countdownTimer?.unsubscribe()
        authSubscription?.unsubscribe()
        verifySubscription?.unsubscribe()
        super.onDestory()
    }

    fun sendVerifyCode() {
        val phone = TradeAccountManager.userHelper.getUser().phone
        val areaCode = TradeAccountManager.userHelper.getUser().areaCode
        // With no phone number the method returns without a request or an error message.
        if (phone.isNullOrEmpty()) {
            return
        }

        // Cancels any earlier request and timer so repeated presses never leave two countdowns
        // posting.
        verifySubscription?.unsubscribe()
        countdownTimer?.unsubscribe()

        verifySubscription = HttpApiFactory.getUserSmsApi().getVerifyCode(
            AesUtil.encrypt2Str(phone, AesUtil.KEY, AesUtil.IV),
            AccountHelper.getChannel(), AccountHelper.getServerId().toString(), AccountHelper.getReferrer(),
            areaCode
        )
            .execute(owner) {
                onSuccess { result ->
                    if (result.code == 1) {
                        // checkVerifyCode sends this token with the code; each successful send
                        // replaces the previous one.
                        token = result.token

                        showCodeSent(phone)
                        restartCountdown()
                    } else {
                        // Sets countdown to 0, the same value a finished timer ends on.
                        countdown.postValue(0)
                        this@TradeCheckAccountViewModel.error.value = result.msg
                    }

                }
                onError {
                    countdown.postValue(0)
                    this@TradeCheckAccountViewModel.error.value = "网络错误"

                }
            }
    }

    fun checkVerifyCode(code: String) {
        if (checking) return
        // Without a token from a successful send there is nothing to check the code against.
        if (token.isNullOrEmpty()) {
            this@TradeCheckAccountViewModel.error.value = "请重新发送验证码"
            return
        }
        if (code.isEmpty()) {
            this@TradeCheckAccountViewModel.error.value = "验证码不能为空"
            return
        }
        // Set before the request starts so a second tap during the call returns at once.
        checking = true
        authSubscription?.unsubscribe()
        authSubscription =
            TradeAccountManager.getRepositoryOrInit().getRepository().checkAuthCode(code, token!!)
                .execute(null) {
                    onSuccess {
                        checking = false
                        if (it.isSuccess()) {
                            //获取用户的account
                            val encryptAccount = it.data
                            // An empty account in a successful reply ends quietly, with neither an
                            // error nor verifySuccess.
                            if (!encryptAccount.isNullOrEmpty()) {
                                queryAccount(encryptAccount)
                            }

                        } else {
                            this@TradeCheckAccountViewModel.error.value = it.message
                        }
                    }
                    onError {
                        checking = false
                        this@TradeCheckAccountViewModel.error.value = "网络错误"
                    }
                }
    }

    /**
     * 查询正式账号
     */
    private fun queryAccount(encryptAccount: String) {
        // This request is not stored in a field, so onDestory does not cancel it.
        TradeAccountManager.getRepositoryOrInit().getRepository().getAccount(encryptAccount)
            .execute(owner) {
                onSuccess {
                    if (it.isSuccess()) {
                        encryptedAccount.value = it.data
                        // Set only after encryptedAccount holds the resolved value, so observers
                        // of verifySuccess can read it.
                        verifySuccess.value = true
                    } else {
                        this@TradeCheckAccountViewModel.error.value = it.message
                    }
                }
                onError {
                    this@TradeCheckAccountViewModel.error.value = "网络错误"
                }
            }
    }

    private fun restartCountdown() {
        // interval emits 0, 1, 2… once per second, starting at once, and take(61) keeps ticks 0 to
        // 60. The posted values therefore run from 60 down to 0; for example, tick 15 posts 45.
        // postValue is used because interval delivers on a background scheduler.
        countdownTimer = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .take(61)
            .subscribe {
                countdown.postValue((60 - it).toInt())
            }
    }


    private fun showCodeSent(phone: String) {
        tips.value = "短信验证码已发送至手机：" + maskPhone(phone) + "，请在5分钟内完成验证 "
    }
}
