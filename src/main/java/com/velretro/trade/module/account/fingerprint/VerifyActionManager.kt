/*
 * Chooses and runs one fingerprint step for a trade account through a single shared instance.
 * configure must run before execute: it stores the context weakly along with the account type and
 * forceLogin, stops leftover verifiers and builds a fresh action-to-verifier map. execute picks
 * the action from login state and cached flags and starts that verifier. The listeners forward the
 * outcome to the callback, chain opening into its verification, and reset the instance.
 */
package com.velretro.trade.module.account.fingerprint

import android.content.Context
import android.os.Build
import common.data.cache.CacheStore
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import rjhy.app.base.android.fingerprint.auth.FingerprintAuthenticator
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys
import java.lang.ref.WeakReference

/**使用静态工厂创建实例,配合相应模块维持实例状态
 * 支持策略:open/login/none*/
class VerifyActionManager private constructor(){
    /**定义操作*/
    enum class VerifyAction{
        /**开启指纹*/
        OPEN,
        /**开启指纹后进行验证*/
        OPEN_VERIFY,
        /**指纹登录验证*/
        LOGIN_VERIFY,
        /**无需操作*/
        NONE,
    }
    /**操作回调接口*/
    interface ActionCallback{
        /**返回成功*/
        fun onSuccess(action: VerifyAction)
        /**执行失败*/
        fun onFailure(action: VerifyAction)
    }
    /**存放活动context*/
    private lateinit var contextReference: WeakReference<Context>
    /**设定账户类型*/
    private lateinit var accountType: TradeAccountType
    /**状态控制器 保存私有动作映射*/
    private lateinit var actionMap: MutableMap<VerifyAction,AccountVerifier>
    /**返回接收*/
    private var callback: ActionCallback? = null
    /**是否强制登录*/
    private var forceLogin = false
    /**构建动作映射*/
    private fun buildActionMap() = mutableMapOf(
            VerifyAction.OPEN to FingerprintOpenAction(contextReference, accountType,forceLogin,object: VerifyListener {
                // Opening only chains into OPEN_VERIFY, so the callback hears no success for OPEN
                // itself, only for the verification that follows.
                override fun onComplete() {
                    actionMap[VerifyAction.OPEN_VERIFY]?.startVerify()
                }
                override fun onError() {
                    callback?.onFailure(VerifyAction.OPEN)
                    reset()
                }
            }),
            VerifyAction.OPEN_VERIFY to FingerprintVerifyPresenter(contextReference,accountType,object :VerifyListener{
                override fun onComplete() {
                    callback?.onSuccess(VerifyAction.OPEN_VERIFY)
                    reset()
                }
                override fun onError() {
                    callback?.onFailure(VerifyAction.OPEN_VERIFY)
                    reset()
                }
            }),
            VerifyAction.LOGIN_VERIFY to FingerprintLoginHandler(contextReference,accountType,object :VerifyListener{
                override fun onComplete() {
                    callback?.onSuccess(VerifyAction.LOGIN_VERIFY)
                    reset()
                }
                override fun onError() {
                    callback?.onFailure(VerifyAction.LOGIN_VERIFY)
                    reset()
                }
            })
    )
    /**选择要执行的操作*/
    private fun resolveAction(): VerifyAction?{
        // Returns null when the context is gone. Example: logged in with needsVerify true gives
        // NONE, logged in otherwise gives OPEN, logged out with the login flag cached gives
        // LOGIN_VERIFY, and logged out without it gives null.
        return contextReference.get()?.let {
            if(getTradeAccount(accountType).isLogin()) {
                if (AccountVerifier.needsVerify(it, accountType)) VerifyAction.NONE else VerifyAction.OPEN
            } else {
                if(CacheStore.get(FingerprintKeys.fingerprintLoginKey(accountType), false))
                    VerifyAction.LOGIN_VERIFY
                else null
            }
        }
    }
    /**执行任务*/
    fun execute(){
        val action = resolveAction()
        if(action == null) {
            reset()
            return
        }
        // NONE has no entry in the map, so it starts nothing and, unlike null, leaves callback and
        // map in place until the next configure.
        actionMap[action]?.startVerify()
    }
    /**重置状态*/
    private fun reset(){
        // After this, execute finds the context cleared, resolves null and just resets again, so
        // configure must run before the next use.
        callback = null
        actionMap.clear()
        contextReference.clear()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            FingerprintAuthenticator.getInstance(accountType).setCallback(null)
    }

    companion object factory {
        private val instance by lazy { VerifyActionManager() }
        /**配置并返回单例*/
        @Synchronized
        fun configure(context: Context, accountType: TradeAccountType, listener: ActionCallback,forceLogin: Boolean):VerifyActionManager{
            // Synchronized on the companion, so concurrent configure calls do not interleave these
            // field writes.
            instance.contextReference =  WeakReference(context)
            instance.accountType = accountType
            instance.forceLogin = forceLogin
            /**停止前次指纹*/
            /**如果actionMap已初始化*/
            if (instance::actionMap.isInitialized) {
                // The listeners read callback and actionMap when they fire, so a verifier from the
                // earlier map that still reported would reach the newly set callback; each one is
                // told to stop before the map is replaced.
                instance.actionMap.forEach { entry ->
                    entry.value.stopVerify()
                }
            }
            instance.callback = listener
            // Built last because each verifier is given contextReference, accountType and
            // forceLogin as they stand at this point.
            instance.actionMap = instance.buildActionMap()
            return instance
        }
    }
}
