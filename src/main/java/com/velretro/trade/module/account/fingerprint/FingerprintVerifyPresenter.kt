/*
 * Asks for a fingerprint to turn on fingerprint sign-in for a trade account, on API 23 and up
 * only. startVerify registers itself as the callback of the account's FingerprintAuthenticator,
 * generates a key in encrypt mode and starts authentication, showing a dialog while it runs. The
 * authenticator then calls onSuccess, onFailed or onError. A success stores the login flag and the
 * secret and reports onComplete; stopped keeps authentication from being cancelled twice, or after
 * it has already ended with an error.
 */
package com.velretro.trade.module.account.fingerprint

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.mt.trade.base.data.entity.TradeAccountType
import com.velretro.trade.R
import com.sina.ggt.widget.ToastUtils
import java.lang.ref.WeakReference
import javax.crypto.Cipher
import rjhy.app.base.android.fingerprint.auth.FingerprintAuthenticator
import rjhy.app.base.android.fingerprint.dialog.FingerprintVerifyDialog
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys
import common.data.cache.CacheStore

internal class FingerprintVerifyPresenter(
  contextReference: WeakReference<Context>,
  accountType: TradeAccountType,
  listener: VerifyListener
) : AccountVerifier(contextReference, accountType, listener), FingerprintAuthenticator.AuthCallback {

  private var fingerprintManager: FingerprintAuthenticator? = null
  private var dialog: FingerprintVerifyDialog? = null
  private var stopped = false
  /**
   * Counts rejected fingers over this presenter's life; it is never reset.
   */
  private var failCount = 0

  override fun startVerify() {
    val context = contextReference.get() ?: return

    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
      fingerprintManager = FingerprintAuthenticator.getInstance(accountType)
      fingerprintManager!!.also {
        it.setCallback(this)
        it.setMode(Cipher.ENCRYPT_MODE)
        it.generateKey(context)
        val result = it.authenticate()
        // When authentication cannot start, fingerprint login is switched off for the account and
        // onError is reported without showing a dialog.
        if (result) {
          val dialog = FingerprintVerifyDialog(context)
          this.dialog = dialog


          dialog.setOnCancelListener {
            this.listener.onError()
          }
          // Dismissing, whether by stopVerify, onSuccess or a cancel, ends authentication unless
          // it has already stopped.
          dialog.setOnDismissListener {
            if (!stopped) fingerprintManager?.cancelAuthentication()
          }
          dialog.setListener(object : FingerprintVerifyDialog.VerifyListener{
            override fun onCancel(v: View) {
              fingerprintManager?.cancelAuthentication()
              this@FingerprintVerifyPresenter.dialog?.cancel()
            }

            override fun onConfirm(v: View) {}

          })
          dialog.show()
          return

        } else {

          CacheStore.put(FingerprintKeys.fingerprintLoginKey(accountType), false)
          listener.onError()
        }
      }
    }
  }

  override fun stopVerify() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !stopped){
      fingerprintManager?.cancelAuthentication()
      stopped = true
    }
    dialog?.dismiss()
    dialog = null
  }

  /**
   * 指纹认证成功
   */
  @RequiresApi(Build.VERSION_CODES.M)
  override fun onSuccess(publicKey: String?) {
    dialog?.dismiss()


    val context = contextReference.get()
    // Without a context nothing is stored and onError is reported, even though the fingerprint
    // matched.
    if (context != null) {

      CacheStore.put(FingerprintKeys.fingerprintLoginKey(accountType), true)

      FingerprintAuthenticator.getInstance(accountType).saveSecret(publicKey)

      ToastUtils.show(R.string.fingerprint_has_open)
      listener.onComplete()

    } else {
      listener.onError()
    }
  }

  /**
   * 指纹认证失败
   */
  override fun onFailed() {
    failCount++
    val context = contextReference.get()

    if (context != null) {
      dialog?.setContent(context.getString(R.string.fingerprint_verify_fail_try_again))
    }
    // Only the third failure shows the too-many toast; later failures just refresh the dialog
    // text.
    if (failCount == 3) {
      ToastUtils.show(R.string.fingerprint_verify_fail_too_many)
    }
  }

  /**
   * 指纹认证错误
   */
  override fun onError(code: Int, errString: CharSequence?) {
    // After an error the authenticator counts as stopped, so a later dismiss or stopVerify does
    // not cancel it again. For code 7 the dialog's text is swapped and shown in red.
    stopped = true
    if (code == 7) {
      val context = contextReference.get()
      if (context != null) {
        dialog?.setContent(context.getString(R.string.fingerprint_verify_too_frequently))
      }
      dialog?.setContentColor(Color.parseColor("#FF3D37"))

    }
  }

  override fun onHelp(helpCode: Int, helpString: CharSequence?) {}


}
