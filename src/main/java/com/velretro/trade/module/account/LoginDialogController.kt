/*
 * Runs the trade-account login dialog: it shows a verify dialog, starts fingerprint verification,
 * validates and submits a password login, then switches the active account and either notifies a
 * LoginCallback or closes the dialog. One shared controller is kept through a weak reference in
 * the companion object, bound to the top activity, and its pending request is cancelled when that
 * activity is destroyed. Delegate routes AccountNavigator calls through that shared controller.
 * Wrong-password, locked, expired and first-login results each lead to a different follow-up
 * dialog, toast or page jump, and the callback stored by goLogin runs once a login finishes.
 */
package com.velretro.trade.module.account

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.module.account.AccountNavigator
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.module.cashout.BankCardManager
import com.velretro.trade.module.account.fingerprint.AccountVerifier
import com.velretro.trade.module.account.fingerprint.VerifyActionManager
import com.velretro.trade.module.account.fingerprint.VerifyActionManager.ActionCallback
import com.velretro.trade.module.account.fingerprint.VerifyActionManager.VerifyAction
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.LoadingDialog
import rx.Subscription
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys
import rjhy.app.base.android.fingerprint.rsa.RsaHelper
import common.data.cache.CacheStore
import java.lang.ref.WeakReference
import com.nortevio.arch.AppManager

/**
 * 登录对话框编排器，负责密码登录、指纹登录与修改密码引导等流程。
 */
class LoginDialogController(
    private val context: Context,
    private val listener: LoginCallback? = null,
    private val defaultAccountType: TradeAccountType? = null,
    private val accountTypes: List<TradeAccountType>? = null
) : AccountNavigator {
    /**
     * Lazy, so the loading and verify dialogs are only built on first use and always against this
     * controller's context; the verify dialog is also given this controller.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(context) }
    private val verifyDialog: TradeLoginDialog by lazy { TradeLoginDialog(context, this) }
    private val loginFlow: AccountLogin = DefaultAccountLogin()

    /**
     * Holds the latest password login request; loginWithPassword replaces it on each attempt and
     * cancelPending unsubscribes it.
     */
    private var subscription: Subscription? = null
    /**
     * Set by release; once true, goLogin returns at once, so a released controller never reopens
     * its dialog.
     */
    private var destroyed = false

    /**
     * Account type for the current attempt; it stays null until goLogin, goResetPwd,
     * reportAccountChange or getOrDefaultAccountType fills it.
     */
    private var currentAccountType: TradeAccountType? = null
    /**
     * Callback passed to goLogin; it runs after a successful login and is reused when the retry
     * dialog reopens login.
     */
    private var onSuccess: (() -> Unit)? = null

    /**
     * Kept so that a second reminder is not stacked on a visible one, and so that release can
     * dismiss it.
     */
    private var alertDialog: Dialog? = null

    /**
     * 引导修改交易密码
     */
    private fun showChangePasswordDialog(accountType: TradeAccountType = TradeAccountManager.getCurrentAccountType()) {
        if (alertDialog?.isShowing == true) return
        alertDialog = CommonDialogBuilder()
            .setTitle("交易提醒")
            .setContentText("为了保障您的账户安全，请您先修改交易密码再交易哦。")
            .setLeftAction("修改交易密码")
            .setShowAction(false)
            .setLeftColor(context.resources.getColor(R.color.dlg_action_color))
            .setLineExtra(DisplayUtils.dip2px(context, 5f).toFloat())
            .setSize(DisplayUtils.dip2px(context, 300f), -1)
            .setShowClose(false)
            .setLeftActionClick({
                // The only action hands off to reportAccountChange, which sends request 25 with
                // currentAccountType.
                reportAccountChange(accountType)
            })
            .create(context)
        alertDialog?.show()
    }

    private fun showAccountLockedDialog() {
        CommonDialogBuilder()
            .setContentText("账号已锁定")
            .setLeftAction("联系客服", {
                // Casts the context to Activity; obtainInstance builds controllers from the top
                // activity.
                AppNavigator.callHkService(context as Activity)
            })
            .setRightAction("重置密码", {
                goResetPwd()
            })
            .create(context).show()
    }

    private fun showPasswordErrorDialog(leftCount: Int) {
        CommonDialogBuilder()
            .setContentText("密码错误，今天还有${leftCount}次机会")
            .setContentTextGravity(Gravity.CENTER)
            .setLeftAction("忘记密码", {
                goResetPwd()
            })
            .setRightAction("重试", {
                // Retry goes to the listener if there is one; otherwise it reopens login with the
                // same onSuccess callback.
                listener?.onRetry() ?: goLogin(callback = onSuccess)
            }).create(context).show()

    }

    companion object {
        @JvmField
        var instance: WeakReference<LoginDialogController>? = null

        /**
         * Adds a listener that fires only for the given activity: on its destruction it
         * unregisters itself and cancels the shared instance's pending login. Each call adds
         * another listener.
         */
        private fun registerLifecycle(activity: Activity) {
            val application = activity.application
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityDestroyed(target: Activity) {
                    if (target == activity) {
                        application.unregisterActivityLifecycleCallbacks(this)
                        instance?.get()?.cancelPending()
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                }

                override fun onActivityPaused(activity: Activity) {

                }

                override fun onActivityResumed(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityStopped(activity: Activity) {

                }
            })
        }

        /**
         * release marks the controller destroyed and dismisses its dialogs, and clear drops the
         * reference, so the next obtainInstance builds a fresh controller.
         */
        fun releaseInstance() {
            instance?.get()?.apply { this.release() }
            instance?.clear()
        }

        /**
         * With a non-null list, it releases the shared controller and returns a new one that is
         * not stored in instance. Otherwise it reuses the shared controller when that has no list
         * of its own and wraps the top activity. In any other case it replaces the shared
         * controller when the activity differs, then registers the lifecycle listener.
         */
        fun obtainInstance(accountTypes: List<TradeAccountType>? = null): LoginDialogController {
            val topActivity =
                AppManager.getInstance().topActivity
            val controller = instance?.get()
            // 如果传入了accountType，创建一个新的临时Controller
            if (accountTypes != null) {
                releaseInstance()
                return LoginDialogController(
                    topActivity,
                    accountTypes = accountTypes
                )
            }
            if (controller != null && controller.accountTypes == null && controller.context == topActivity) {
                return controller
            }
            // A shared controller that has its own list but wraps the same activity is kept and
            // returned here.
            if (controller?.context != topActivity) {
                //如果上下文不一致，需要进行切换。
                controller?.release()
                instance = WeakReference(
                    LoginDialogController(
                        topActivity
                    )
                )
            }
            registerLifecycle(topActivity)
            // Reads back the reference just set or kept; instance must be non-null at this point.
            return instance!!.get()!!
        }

        @JvmStatic
        fun clearInstance() {
            releaseInstance()
        }

        object Delegate : AccountNavigator {
            override fun goLogin(
                accountTypes: List<TradeAccountType>?,
                callback: (() -> Unit)?
            ) {
                obtainInstance(accountTypes).goLogin(accountTypes, callback)
            }

            /**
             * Releases first so that the controller serving the jump is rebuilt. Given a type, it
             * becomes the first list entry, which resolveAccountType picks.
             */
            override fun goResetPwd(accountType: TradeAccountType?) {
                releaseInstance()
                accountType?.let {
                    //确保是重新设置了，accountType的
                    obtainInstance(accountTypes = listOf(it)).goResetPwd()
                } ?: let {
                    //如果不传递默认使用绑定进来的。
                    obtainInstance().goResetPwd()
                }
            }

            override fun refreshAccounts() {
                obtainInstance().refreshAccounts()
            }

            override fun reset() {
                releaseInstance()
            }

        }
    }

    fun getContext(): Context {
        return context
    }

    // 检查密码格式是否正确
    private fun validatePassword(pwd: String): Boolean {
        // Only length is checked, 6 to 12 inclusive: "12345" (5) is rejected and "123456" (6)
        // passes. The kind of each character is not checked.
        if (TextUtils.isEmpty(pwd)) {
            PriceFormatter.showToast("输入密码为空")
            return false
        }
        val len = pwd!!.length
        if (len < 6 || len > 12) {
            PriceFormatter.showToast("请输入6-12位数字或字母")
            return false
        }
        return true
    }

    /**
     * Copies defaultAccountType into currentAccountType on first call. The manager's current type
     * is only a fallback and is not stored.
     */
    fun getOrDefaultAccountType(): TradeAccountType {
        if (currentAccountType == null) {
            currentAccountType = defaultAccountType
        }
        return currentAccountType ?: TradeAccountManager.getCurrentAccountType()
    }

    private fun resolveAccountType(accountTypes: List<TradeAccountType>?): TradeAccountType {
        // The first entry wins, so [A, B] gives A. A null or empty list falls back to
        // defaultAccountType, then to the manager's current type.
        if (!accountTypes.isNullOrEmpty()) {
            return accountTypes!![0]
        }
        return this.defaultAccountType ?: TradeAccountManager.getCurrentAccountType()
    }

    fun toggleAccountType(): TradeAccountType {
        // Swaps between the first two list entries: index 0 gives entry 1, and any other index,
        // including -1 when not found, gives entry 0. For example, [A, B] with current B gives A.
        // It expects currentAccountType to be set, as goLogin does.
        if (this.currentAccountType != null && !accountTypes.isNullOrEmpty()) {
            var index = accountTypes!!.indexOf(currentAccountType!!)
            currentAccountType = if (index == 0) {
                accountTypes!![1]
            } else {
                accountTypes!![0]
            }
        }
        return currentAccountType!!
    }

    /**
     * Makes this controller the shared one after a successful login, so later Delegate calls reuse
     * it. The lifecycle listener is tied to the current top activity.
     */
    private fun rebindDialogs() {
        releaseInstance()
        instance = WeakReference(this)
        val topActivity =
            AppManager.getInstance().topActivity
        registerLifecycle(topActivity)
    }

    private fun switchAccount(accountType: TradeAccountType) {
        // Switches first, so the account is already active when its repository is notified, its
        // trade time is loaded in the background with no error handling, and bank cards reload.
        TradeAccountManager.switchAccountType(accountType)
        TradeAccountManager.getComponent(accountType).getRepository().notifyAccount()
        TradeAccountManager.getComponent(accountType)
            .getRepository()
            .loadTradeTime()
            .execute(null) {}
        BankCardManager.loadBankCards()
    }

    fun cancelPending() {
        // Only the password login request is tracked here; fingerprint verification started by
        // openLogin is not.
        subscription?.unsubscribe()
    }

    /**
     * 用户登录流程，注意如果使用了快速登录后将会自动调用对应方法
     */
    override fun goLogin(accountTypes: List<TradeAccountType>?, callback: (() -> Unit)?) {
        if (destroyed) return
        // Skips when the hosting context exposes a login state that reports not logged in.
        if (context is AccountNavigator.AccountLoginState && !context.isLoggedIn()) return
        onSuccess = callback
        // Opens only when the dialog is not already visible. The type is resolved from the
        // constructor's list, and fingerprint verification starts right away.
        if (!verifyDialog.isShowing) {
            try {
                verifyDialog.show()
                currentAccountType = resolveAccountType(this.accountTypes)
                verifyDialog.bindAccount(currentAccountType!!, this.accountTypes ?: emptyList())
                openLogin(context)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 忘记密码流程
     */
    override fun goResetPwd(accountType: TradeAccountType?) {
        // Uses currentAccountType, resolving it from the constructor's list on first use.
        if (currentAccountType == null) {
            currentAccountType = resolveAccountType(this.accountTypes)
        }
        if (currentAccountType == null) {
            return
        }
        // 23：跳转忘记密码
        TradeClient.sendWithInit(context, 23) {
            putParam("accountType", currentAccountType!!)
        }
    }

    /**
     * 弹出修改交易密码提醒
     */
    override fun refreshAccounts() {
        // Shows the reminder for the manager's current type. A reminder that is already visible is
        // left as is.
        val type = TradeAccountManager.getCurrentAccountType()
        showChangePasswordDialog(type)
    }

    override fun reset() {
        releaseInstance()
    }

    fun release() {
        try {
            // The flag is set before dismissing, so it holds even if a dismiss throws. Touching
            // loadingDialog or verifyDialog here builds them if they were never used.
            destroyed = true
            alertDialog?.dismiss()
            loadingDialog.dismiss()
            verifyDialog.dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 打开登录验证，验证成功后切换账号并回调
     */
    fun openLogin(context: Context) {
        // Captured once, so the callbacks switch the same account even if the type is toggled
        // while verification runs.
        val accountType = this@LoginDialogController.getOrDefaultAccountType()
        VerifyActionManager.configure(context, accountType, object : ActionCallback {
            override fun onSuccess(action: VerifyAction) {
                // Only the login action is handled. With a listener, the controller rebinds and
                // reports a null account; without one, the dialog is dismissed. onSuccess runs in
                // both cases.
                if (action == VerifyAction.LOGIN_VERIFY) {
                    PriceFormatter.showToast("登录成功")
                    this@LoginDialogController.switchAccount(accountType)
                    listener?.let {
                        rebindDialogs()
                        it.onLoginSuccess(null)
                    } ?: try {
                        verifyDialog.dismiss()
                    } catch (e: Throwable) {
                    }
                    this@LoginDialogController.onSuccess?.invoke()
                }
            }

            override fun onFailure(action: VerifyAction) {
                // Failure is always reported. The fingerprint option is refreshed only while the
                // dialog is still showing.
                listener?.onLoginFailure(null)

                if (verifyDialog.isShowing) {
                    verifyDialog.updateFingerprintVisibility(accountType)
                }
            }

        }, true).execute()
    }

    /**
     * 使用交易密码登录
     */
    fun loginWithPassword(pwd: String) {
        //检查密码格式，方便给用户提示。
        if (!validatePassword(pwd)) return
        //展示加载动画。
        loadingDialog.show()
        //取消上一次的登录请求
        subscription?.unsubscribe()
        val accountType = getOrDefaultAccountType()
        // The verifier token is encrypted with the RSA public key and sent with the password.
        val token = AccountVerifier.getToken(context, accountType)
        val encryToken = RsaHelper.encryptByPublicKey(token)
        val observable = loginFlow.login(accountType, pwd, encryToken)
        this.subscription = observable.execute(null) {
            this.onSuccess { result ->
                loadingDialog.dismiss()
                if (result.isSuccess()) {
                    PriceFormatter.showToast("登录成功")
                    switchAccount(accountType)
                    // A missing entry reads as false, so fingerprint login is switched on only
                    // after auto-enable was stored as true.
                    val autoEnabled = CacheStore.get(
                        FingerprintKeys.autoEnableKey(accountType),
                        false
                    ) as Boolean
                    if (autoEnabled) {
                        //开启了自动配置且存在生物识别令牌时，启用指纹登录并关闭自动配置。
                        if (encryToken.isNotEmpty()) {
                            CacheStore.put(
                                FingerprintKeys.fingerprintLoginKey(accountType),
                                true
                            )
                            CacheStore.put(
                                FingerprintKeys.autoEnableKey(accountType),
                                false
                            )
                        }
                    }
                    //只有在打开页面后才去调用页面的方法
                    listener?.let {
                        rebindDialogs()
                        it.onLoginSuccess(result.data!!)
                    } ?: verifyDialog.dismiss()
                    // A server-side first login shows the change-password reminder instead of
                    // running onSuccess.
                    val autoFlag = result.isFirstLogin
                    if (autoFlag) {
                        //首次登陆，提示用户修改密码
                        this@LoginDialogController.showChangePasswordDialog(
                            TradeAccountManager.getCurrentAccountType()
                        )
                    } else {
                        val tradeAccount = accountType.getTradeAccount()
                        // A local first login with a listener clears the flag and saves the
                        // account. It reopens verification when AccountVerifier reports status 1
                        // and does not run onSuccess. Every other case runs onSuccess.
                        if (listener != null && tradeAccount.isLocalFirstLogin) {
                           tradeAccount.isLocalFirstLogin = false
                           TradeAccountManager.getComponent(accountType).getRepository().saveAccount(tradeAccount)
                            if (AccountVerifier.getStatus(this@LoginDialogController.context, accountType) == 1) {
                                this@LoginDialogController.openLogin(this@LoginDialogController.context)
                            }
                        } else {
                            this@LoginDialogController.onSuccess?.invoke()
                        }
                    }
                } else {
                    // The listener is told first. An expired account, or a negative count, only
                    // shows the server message. Otherwise a count of 2 shows the retry dialog with
                    // 2 chances, and 0 shows the locked dialog.
                    listener?.onLoginFailure(result)
                    //密码错误时，提示剩余次数或账号已锁定
                    if (result.isExpire() || result.leftRetryCount < 0) {
                        //账号过期的情况直接提示即可，不用重试或者其他操作。
                        PriceFormatter.showToast(result.message!!)
                    } else {
                        if (listener == null) {
                            // Without a listener the verify dialog closes before the follow-up
                            // dialog opens.
                            verifyDialog.dismiss()
                        }
                        if (result.leftRetryCount > 0) {
                            //密码错误，还有多少次机会，如果有多次机会说明可以重试。
                            showPasswordErrorDialog(result.leftRetryCount)
                        } else {
                            //账号已经锁定
                            showAccountLockedDialog()
                        }
                    }
                }
            }
            // A request error only dismisses the loading dialog and shows a toast; the listener is
            // not notified and the verify dialog stays open.
            this.onError {
                try {
                    loadingDialog.dismiss()
                } catch (e: Throwable) {
                }
                PriceFormatter.showToast("网络错误")
            }
        }
    }


    fun reportAccountChange(accountType: TradeAccountType?) {
        // Like goResetPwd, this resolves currentAccountType on first use and then sends request 25
        // for it.
        if (currentAccountType == null) {
            currentAccountType = resolveAccountType(accountTypes)
        }
        if (currentAccountType == null) {
            return
        }

        // 25：跳转修改交易密码
        TradeClient.sendWithInit(context, 25) {
            putParam("accountType", currentAccountType!!)
        }
    }

    /**
     * After fingerprint login onLoginSuccess receives null, and after password login it receives
     * the result's account. onLoginFailure receives null for fingerprint failures.
     */
    interface LoginCallback {
        fun onLoginSuccess(account: TradeAccount?)
        fun onRetry()
        fun onLoginFailure(result: TradeResult<out TradeAccount>?)
    }
}
