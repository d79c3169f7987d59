/*
 * Keeps one process-wide manager that fetches the unviewed Hong Kong IPO wins from the IPO trade
 * account's repository and shows them in an IpoWinDialog tied to the current Activity. Callers
 * must call getInstance(activity) before fetchWins, because fetchWins returns early when no dialog
 * exists. The response, delivered on the main thread, fills pendingWins and shows the dialog. An
 * empty list, a failure or a finishing Activity clears both dialog references instead.
 * dialogListener handles the detail button and swaps the win dialog for an IpoWinShareDialog
 * during sharing, then restores it when that dialog is dismissed.
 */
package com.mt.trader.app.module.ipo

import android.app.Activity
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.ngt.player.ScreenUtils
import com.sina.ggt.httpprovider.data.HKIPOWin
import com.sina.ggt.httpprovider.data.HKIPOWinResult
import com.sina.ggt.httpprovider.data.Result
import rx.android.schedulers.AndroidSchedulers

class HkIpoWinManager private constructor() {

	companion object {

		/**
		 * Reuses the existing dialog only when it belongs to the same Activity, comparing the
		 * baseContext when the dialog context is a ContextThemeWrapper. For example, calling this
		 * from Activity B while the dialog was built for Activity A cancels the old dialogs and
		 * builds a new one for B.
		 */
		@Synchronized
		fun getInstance(context: Activity): HkIpoWinManager {
			val instance = sharedInstance
			val dialog = instance.dialog
			if (dialog == null
				|| (dialog.context is Activity && context != dialog.context)
				|| (dialog.context is ContextThemeWrapper && context != (dialog.context as ContextThemeWrapper).baseContext)
			) {
				// Dialog.cancel posts its cancel message through a handler, so the old
				// ResetCancelListener could run after the new dialog is assigned and null it out;
				// a no-op listener prevents that.
				instance.dialog?.setOnCancelListener(DialogInterface.OnCancelListener { })
				instance.dialog?.cancel()
				instance.winDialog?.cancel()
				instance.winDialog = null
				instance.dialog = IpoWinDialog(context, instance.dialogListener)
				instance.dialog!!.setOnCancelListener(ResetCancelListener(instance))
			}
			return instance
		}

		private val lazyInstance = lazy { HkIpoWinManager() }

		private val sharedInstance: HkIpoWinManager by lazyInstance

		/**
		 * Any cancel clears both references, so the next getInstance call builds a fresh dialog.
		 */
		private class ResetCancelListener(private val manager: HkIpoWinManager) : DialogInterface.OnCancelListener {
			override fun onCancel(di: DialogInterface) {
				manager.dialog = null
				manager.winDialog = null
			}
		}
	}

	/**
	 * Each successful fetch replaces the whole list; onDetailClick reads it to decide whether to
	 * pass an ipoId.
	 */
	private val pendingWins = arrayListOf<HKIPOWin>()

	/**
	 * The previous request is unsubscribed before a new one starts, so only the latest response
	 * reaches onNext.
	 */
	private var subscription: rx.Subscription? = null

	private var dialog: IpoWinDialog? = null

	private var winDialog: IpoWinShareDialog? = null

	private fun showIfPending() {
		if (pendingWins.isNotEmpty()) {
			dialog!!.setData(pendingWins)
			dialog!!.show()
		}
	}

	fun fetchWins() {
		val dialog = dialog ?: return
		// Skipping the fetch while the dialog is visible keeps the list from being replaced under
		// it.
		if (dialog.isShowing) {
			return
		}
		subscription?.unsubscribe()
		val type = TradeAccountType.ipoAccount()
		subscription = TradeAccountManager.getComponent(type).getRepository()
			.getHKIpoWin()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : rx.Subscriber<Result<HKIPOWinResult>>() {
				override fun onNext(t: Result<HKIPOWinResult>) {
					// If the owning Activity is finishing or destroyed, the references are dropped
					// instead of showing on a dead window.
					if (ScreenUtils.getActivity(dialog?.context)?.let { it.isFinishing || it.isDestroyed } == true) {
						this@HkIpoWinManager.dialog = null
						winDialog = null
						return
					}
					// Only a successful result with at least one unviewed win shows the dialog;
					// every other outcome clears the references so the next getInstance starts
					// over.
					if (t.isNewSuccess) {
						if (t.data.unLookList?.isNotEmpty() == true) {
							pendingWins.clear()
							pendingWins.addAll(t.data.unLookList!!)
							showIfPending()
						} else {
							this@HkIpoWinManager.dialog = null
							winDialog = null
						}
					} else {
						this@HkIpoWinManager.dialog = null
						winDialog = null
					}
				}

				override fun onCompleted() {}

				override fun onError(e: Throwable?) {
					this@HkIpoWinManager.dialog = null
					winDialog = null
				}
			})

	}

	private val dialogListener = object : IpoWinDialog.Listener {
		override fun onDetailClick() {
			val dialog = dialog
			if (dialog == null) {
				return
			}
			// With exactly one win, request 38 carries that win's ipoId; with several wins it is
			// sent without parameters.
			if (pendingWins.size == 1) {
				if (dialog.context is Activity) {
					TradeClient.sendWithInit(dialog.context, 38, {
						putParam("ipoId", pendingWins[0].IpoId!!)
					})
				} else if (dialog.context is ContextThemeWrapper) {
					TradeClient.sendWithInit((dialog.context as ContextThemeWrapper).baseContext, 38, {
						putParam("ipoId", pendingWins[0].IpoId!!)
					})
				}
			} else {
				if (dialog.context is Activity) {
					TradeClient.send(dialog.context, 38)
				} else if (dialog.context is ContextThemeWrapper) {
					TradeClient.send((dialog.context as ContextThemeWrapper).baseContext, 38)
				}
			}
			// The cancel fires ResetCancelListener, so the manager forgets this dialog afterwards.
			dialog.cancel()
		}

		override fun onShareComplete(shareContent: String?) {
			if (shareContent == null) {
				return
			}
			val dialog = dialog
			if (dialog == null) {
				return
			}
			if (dialog.context is Activity) {
				winDialog = IpoWinShareDialog(dialog.context, shareContent)
			} else if (dialog.context is ContextThemeWrapper) {
				winDialog = IpoWinShareDialog((dialog.context as ContextThemeWrapper).baseContext, shareContent)
			}
			winDialog?.setListener(object : IpoWinShareDialog.Listener {
				override fun onShared() {
					this@HkIpoWinManager.dialog = null
					winDialog = null
				}

				override fun onDismiss() {
					this@HkIpoWinManager.dialog?.show()
					winDialog = null
				}
			})

			// dismiss, not cancel, is used so that ResetCancelListener does not fire and onDismiss
			// can show the same win dialog again.
			this@HkIpoWinManager.dialog?.dismiss()
			winDialog?.show()
		}
	}
}
