/*
 * Drives fingerprint login for one account type. startVerify checks the cached fingerprint state,
 * starts authentication through FingerprintAuthenticator and shows a verify dialog. The
 * authenticator then calls back into onSuccess, onFailed or onError. On success the returned value
 * is saved, encrypted and sent to the account repository, and the result code decides whether to
 * complete, clear the fingerprint-login flag, mark a changed fingerprint or show a message. Every
 * dialog shown goes into a shared list so stopVerify can cancel authentication and close them all.
 * The listener hears onComplete only after a successful login, and most other outcomes reach
 * onError, often through a dialog's cancel or dismiss listener.
 */
package com.velretro.trade.module.account.fingerprint

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.view.View

import androidx.annotation.RequiresApi

import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.ToastUtils
import common.data.cache.CacheStore
import rjhy.app.base.android.fingerprint.auth.FingerprintAuthenticator
import rjhy.app.base.android.fingerprint.dialog.FingerprintVerifyDialog
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys
import rjhy.app.base.android.fingerprint.rsa.RsaHelper

import java.lang.ref.WeakReference

/**
 * 指纹登录控制器
 */
class FingerprintLoginHandler(contextReference: WeakReference<Context>, accountType: TradeAccountType, listener: VerifyListener)
    : AccountVerifier(contextReference, accountType, listener), FingerprintAuthenticator.AuthCallback {

    /**
     * Holds the dialogs still open, each removed by its own dismiss listener, so stopVerify can
     * close whatever remains.
     */
    private val dialogs = mutableListOf<Dialog>()

    private var fingerprintManager: FingerprintAuthenticator? = null
    private var fingerprintDialog: FingerprintVerifyDialog? = null
    /**
     * Set once the authenticator reports an error or stopVerify runs, and never reset here; while
     * true, the dismiss listener and stopVerify skip cancelAuthentication.
     */
    private var stopped = false
    /**
     * Counts failed matches over this handler's whole life and is never reset.
     */
    private var failCount = 0

    @RequiresApi(api = 23)
    override fun onSuccess(value: String?) {
        // With the context collected, the secret is neither saved nor sent, and the caller only
        // gets onError.
        val context = contextReference.get() ?: run {
            listener.onError()
            return
        }
        //保存密钥
        FingerprintAuthenticator.getInstance(accountType).saveSecret(value)
        //获取repository
        val repository = TradeAccountManager.getComponent(accountType).getRepository()
        //通知接口登录
        repository.fingerprintLogin(RsaHelper.encryptByPublicKey(value)).execute(null) {
            // Only a successful result that carries data completes the login; every other result
            // is routed by its code below.
            onSuccess { result ->
                if (result.isSuccess() && null != result.data) {
                    //指纹登录成功
                    fingerprintDialog?.dismiss()
                    listener.onComplete()
                } else {
                    when (result.code) {
                        30017 -> {  //指纹绑定过多，做一次提示并取消指纹键值
                            fingerprintDialog?.dismiss()
                            // The same flag is cleared when authenticate() fails in startVerify.
                            CacheStore.put(FingerprintKeys.fingerprintLoginKey(accountType), false)
                            val dialog = CommonDialogBuilder()
                                    .setShowClose(false)
                                    .setTitle(context.getString(R.string.warm_prompt))
                                    .setContentText(context.getString(R.string.fingerprint_bind_too_many))
                                    .setRightAction(context.getString(R.string.i_know))
                                    .setRightColor(Color.parseColor("#5694F0"))
                                    .create(context)
                            dialogs.add(dialog)
                            // The caller gets onError only when the user closes this prompt, not
                            // when it is created.
                            dialog.setOnDismissListener { _ ->
                                dialogs.remove(dialog)
                                listener.onError()
                            }
                            dialog.show()
                        }
                        30018 -> {  //取消指纹键值并关闭验证弹窗
                            CacheStore.put(FingerprintKeys.fingerprintLoginKey(accountType), false)
                            // cancel() runs the verify dialog's cancel listener, which calls
                            // listener.onError, and then its dismiss listener. The branches that
                            // use dismiss() skip the cancel listener, so they call the listener
                            // themselves.
                            fingerprintDialog?.cancel()
                        }
                        30019 -> {  //指纹已变更，记录变更状态并做一次提示
                            fingerprintDialog?.dismiss()
                            // Unlike the branch above, the login flag is left unchanged; only the
                            // changed marker is set to true.
                            CacheStore.put(FingerprintKeys.fingerprintChangedKey(accountType), true)
                            val dialog = CommonDialogBuilder()
                                    .setShowClose(false)
                                    .setTitle(context.getString(R.string.warm_prompt))
                                    .setContentText(context.getString(R.string.fingerprint_changed_use_password_auto_relogin))
                                    .setRightAction(context.getString(R.string.i_know))
                                    .setRightColor(Color.parseColor("#5694F0"))
                                    .create(context)
                            dialogs.add(dialog)
                            dialog.setOnDismissListener { _ ->
                                dialogs.remove(dialog)
                                listener.onError()
                            }
                            dialog.show()
                        }
                        else -> {
                            // Shows the server's own message, then ends the attempt with onError.
                            ToastUtils.show(result.message)
                            fingerprintDialog?.dismiss()
                            listener.onError()
                        }
                    }
                }
            }
            // A network failure cancels the dialog, so onError reaches the listener through the
            // cancel listener, and the secret saved above stays stored.
            onError { exp ->
                PriceFormatter.showToast("网络错误")
                fingerprintDialog?.cancel()
            }

        }
    }

    override fun onFailed() {
        failCount++
        //修改指纹提示文本
        contextReference.get()?.let { context ->
            fingerprintDialog?.apply {
                // The dialog stays open, so the user can try another finger while authentication
                // goes on.
                setContent(context.getString(R.string.fingerprint_verify_fail_try_again))
            }
        }
        //验证失败3次后提示稍候重试
        if (failCount == 3) {
            // The check is for equality, so the toast fires once on the third failure and not on
            // later ones.
            ToastUtils.show(R.string.fingerprint_verify_fail_too_many)
        }
    }

    override fun onHelp(code: Int, helpString: CharSequence?) {

    }

    override fun onError(code: Int, errString: CharSequence?) {
        // Any authenticator error ends the session; errors other than lockout leave the dialog
        // text as it was.
        stopped = true
        //指纹被锁定后提示使用密码
        if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            fingerprintDialog?.apply {
                contextReference.get()?.let { context ->
                    setContent(context.getString(R.string.fingerprint_verify_too_frequently_use_password))
                }
                // The colour is applied only in the lockout case, after the text.
                setContentColor(Color.parseColor("#FF3D37"))
            }
        }
    }

    override fun startVerify() {
        // With no context left, it returns without telling the listener.
        val context = contextReference.get() ?: return
        if (fingerprintState != 1) {
            //指纹功能未启用
            listener.onError()
            return
        }
        if (isFingerprintReady) {
            listener.onError()
            return
        }
        // Below API 23 nothing else happens, and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The authenticator is shared per account type. The callback is set before
            // authenticate() so that results reach this handler.
            fingerprintManager = FingerprintAuthenticator.getInstance(accountType)
            fingerprintManager?.setCallback(this)
            fingerprintManager?.setMode(2)
            // A null authenticator counts as a failed start.
            val authenticateOk = fingerprintManager?.authenticate() ?: false
            if (authenticateOk) {
                //发起验证
                val dialog = FingerprintVerifyDialog(context)
                fingerprintDialog = dialog
                dialogs.add(dialog)
                // This fires only through cancel(), not through a plain dismiss().
                dialog.setOnCancelListener { _ -> listener.onError() }
                dialog.setOnDismissListener { _ ->
                    fingerprintDialog?.let { dialogs.remove(it) }
                    if (!stopped) {
                        // Stops the sensor when the dialog closes before the authenticator has
                        // ended the session itself.
                        fingerprintManager?.cancelAuthentication()
                    }
                }
                dialog.setListener(object : FingerprintVerifyDialog.VerifyListener {
                    override fun onCancel(view: View) {
                        // Both buttons stop the sensor first, then cancel the dialog so the
                        // listener gets onError.
                        fingerprintManager?.cancelAuthentication()
                        fingerprintDialog?.cancel()
                    }

                    override fun onConfirm(view: View) {
                        fingerprintManager?.cancelAuthentication()
                        fingerprintDialog?.cancel()
                    }
                })
                dialog.show()
            } else {
                //注册指纹错误,指纹识别不可用
                CacheStore.put(FingerprintKeys.fingerprintLoginKey(accountType), false)
                listener.onError()
            }
        }
    }

    override fun stopVerify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!stopped) {
                fingerprintManager?.cancelAuthentication()
                stopped = true
            }
        }
        dialogs.forEach {
            // Dismissing runs each dialog's dismiss listener, so the result prompts call
            // listener.onError here too.
            it.dismiss()
        }
        dialogs.clear()
    }
}
