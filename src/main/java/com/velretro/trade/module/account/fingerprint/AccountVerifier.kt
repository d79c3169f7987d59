/*
 * Reports fingerprint state for one trade account type through FingerprintAuthenticator, and
 * guards every check by API level. The instance properties first resolve the weakly held context.
 * Once it is gone they fall back to -2 or false; otherwise they delegate to the companion checks.
 * Subclasses supply startVerify and stopVerify and report through listener.
 */
package com.velretro.trade.module.account.fingerprint

import android.content.Context
import android.os.Build
import common.data.cache.CacheStore
import com.mt.trade.base.data.entity.TradeAccountType
import rjhy.app.base.android.fingerprint.auth.FingerprintAuthenticator
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys
import java.lang.ref.WeakReference

open abstract class AccountVerifier(val contextReference: WeakReference<Context>, val accountType: TradeAccountType, val listener: VerifyListener) {
    /**获取指纹状态*/
    val fingerprintState: Int
        get() {
            val context = contextReference.get()
            // Yields the same -2 that getStatus returns on an old platform when the context has
            // been collected.
            return context?.let { getStatus(context,accountType) } ?: -2
        }
    /**检测是否准备就绪*/
    val isFingerprintReady: Boolean
        get() {
            val context = contextReference.get()
            return context?.let { isAvailable(context,accountType) } ?: false
        }
    /**启动认证*/
    abstract fun startVerify()
    /**取消认证*/
    abstract fun stopVerify()
    /**检测开启、验证状态工具*/
    companion object FingerprintChecks {
        /**获取指纹状态*/
        fun getStatus(context: Context,accountType: TradeAccountType):Int{
            // Greater than LOLLIPOP_MR1 means API 23 or newer, the same bound the other checks
            // write as not below M.
            return if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                FingerprintAuthenticator.getInstance(accountType).getFingerprintStatus()
            } else -2
        }
        /**获取缓存的token*/
        fun getToken(context: Context,accountType: TradeAccountType):String{
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                FingerprintAuthenticator.getInstance(accountType).storedSecret
            } else ""
        }
        /**检测密钥是否有效*/
        fun isAvailable(context: Context,accountType: TradeAccountType):Boolean{
            return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                false
            } else FingerprintAuthenticator.getInstance(accountType).isKeyInvalidated(context)
        }
        /**检测app是不是需要验证*/
        fun needsVerify(context: Context,accountType: TradeAccountType):Boolean{
            return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                false
            else{
                // All three must hold: the cached fingerprint-login flag for this account type,
                // status exactly 1, and a key not reported invalidated. With the flag unset the
                // call is false and status is never queried.
                CacheStore.get(FingerprintKeys.fingerprintLoginKey(accountType),false) && (getStatus(context,accountType) == 1) && !isAvailable(context,accountType)
            }
        }
    }
}
