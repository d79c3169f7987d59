/*
 * Turns on fingerprint sign-in for a trade account. startVerify does nothing without a live
 * context or a signed-in account. With fingerprintState 1 it asks the account's repository to open
 * fingerprint, turns the returned data into a secret with RsaHelper, saves it in the account's
 * FingerprintAuthenticator and reports onComplete; useCustomDialog decides whether a confirm
 * dialog comes first or the request runs at once. Any other state shows a notice that ends in
 * onError. Every dialog shown is kept in dialogs so stopVerify can close whatever is still open.
 */
package com.velretro.trade.module.account.fingerprint

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.mt.trade.ayers.data.entity.AyersErrorCode
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.TradeResultException
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.ToastUtils
import java.lang.ref.WeakReference
import rjhy.app.base.android.fingerprint.auth.FingerprintAuthenticator
import rjhy.app.base.android.fingerprint.dialog.FingerprintOpenDialog
import rjhy.app.base.android.fingerprint.rsa.RsaHelper

internal class FingerprintOpenAction(
  contextReference: WeakReference<Context>,
  accountType: TradeAccountType,
  private val useCustomDialog: Boolean,
  listener: VerifyListener
) : AccountVerifier(contextReference, accountType, listener) {

  /**
   * Dialogs still on screen; each one removes itself from the list when dismissed.
   */
  private val dialogs = mutableListOf<Dialog>()

  override fun startVerify() {

    val context = contextReference.get() ?: return
    if (!accountType.getTradeAccount().isLogin()) {
      return
    }

    if (fingerprintState == 1) {
      if (useCustomDialog) {
        val dialog = FingerprintOpenDialog(context)
        dialogs.add(dialog)

        // Cancelling, by the dialog's cancel button or by back, reports onError; a confirm that
        // succeeds only dismisses, so no error is reported then.
        dialog.setOnCancelListener {
          this.listener.onError()
        }
        dialog.setOnDismissListener {
          dialogs.remove(dialog)
        }
        dialog.setListener(object : FingerprintOpenDialog.OpenListener{
          override fun onCancel(v: View) {
            dialog.cancel()
          }

          @RequiresApi(Build.VERSION_CODES.M)
          override fun onConfirm(v: View) {
            // The request runs only on confirm, and the dialog stays open until it succeeds.
            TradeAccountManager.getComponent(accountType).getRepository().fingerprintOpen()
              .execute(null) {
                onSuccess {
                  val publicKey = it.data
                  if (it.isSuccess() && publicKey != null) {

                    val secret = RsaHelper.decryptByPrivateKey(publicKey)
                    FingerprintAuthenticator.getInstance(accountType).saveSecret(secret)
                    dialog.dismiss()
                    listener.onComplete()

                  } else {
                    // No toast when an IB account answers code -3 or an AYERS account answers its
                    // UN_LOGON code; e.g. IB with -3 fails silently, while IB with -1 shows the
                    // server message.
                    if (!(accountType == TradeAccountType.IB && it.code == -3
                      || accountType == TradeAccountType.AYERS
                      && it.code == AyersErrorCode.UN_LOGON.code)
                    ) {
                      ToastUtils.show(it.message)
                    }
                  }

                }
                // A network error only shows a toast here; the dialog stays up and the listener is
                // not called.
                error = NetworkErrorHandler
            }
          }
        })
        dialog.show()
        return

      } else {
        // Below API 23 with useCustomDialog false, nothing is requested and no listener is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          TradeAccountManager.getComponent(accountType).getRepository().fingerprintOpen()
            .execute(null) {
              onSuccess {
                val publicKey = it.data
                if (it.isSuccess() && publicKey != null) {

                  val secret = RsaHelper.decryptByPrivateKey(publicKey)
                  FingerprintAuthenticator.getInstance(accountType).saveSecret(secret)
                  listener.onComplete()

                } else {
                  if (!(accountType == TradeAccountType.IB && it.code == -3
                    || accountType == TradeAccountType.AYERS
                    && it.code == AyersErrorCode.UN_LOGON.code)
                  ) {
                    ToastUtils.show(it.message)
                  }
                  // On this path a refused open always reports onError, whether or not a toast was
                  // shown.
                  listener.onError()

                }

              }
              onError {
                listener.onError()
                PriceFormatter.showToast("网络错误")
              }
            }
          return
        }
      }

    } else {
      val dialog = CommonDialogBuilder()
        .setShowClose(false)
        .setTitle(context.getString(R.string.warm_prompt))
        .setContentText(context.getString(R.string.fingerprint_not_open))
        .setRightAction(context.getString(R.string.i_know))
        .setRightColor(context.resources.getColor(R.color.common_text_5))
        .create(context)
      dialogs.add(dialog)

      // Closing the notice in any way reports onError (a cancel ends in this dismiss too).
      dialog.setOnDismissListener {
        dialogs.remove(dialog)
        this.listener.onError()
      }
      dialog.show()
    }
  }

  /**
   * Dismissing the notice dialog also runs its dismiss listener, so stopping while the notice is
   * shown reports onError.
   */
  override fun stopVerify() {
    dialogs.forEach {
      it.dismiss()
    }
    dialogs.clear()
  }

  /**
   * Error handler for the dialog path's request; it ignores the exception it gets.
   */
  private object NetworkErrorHandler : Function1<ApiException?, Unit> {
    override fun invoke(p1: ApiException?) {
      PriceFormatter.showToast("网络错误")
    }
  }


}
