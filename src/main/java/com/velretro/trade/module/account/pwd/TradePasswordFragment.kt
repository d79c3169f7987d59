/*
 * Settings screen for the trade account's password, email, account check and fingerprint login.
 * Each row opens its target fragment over android.R.id.content through FragmentNavigator, and the
 * email row picks the Ayers variant by the current account type. On API 23+, when the fingerprint
 * status is zero or above, clicks on the fingerprint row become a throttled Rx stream. A checked
 * mark opens a lazily built dialog that closes fingerprint login, either locally or through the
 * repository's fingerprintClose call. An unchecked mark runs VerifyActionManager and toggles the
 * mark on success. onUserVisible resyncs the mark from AccountVerifier.
 */
package com.velretro.trade.module.account.pwd

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckedTextView
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi

import common.data.cache.CacheStore

import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.ayers.data.entity.AyersErrorCode
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.velretro.trade.R
import com.velretro.trade.module.account.fingerprint.AccountVerifier
import com.velretro.trade.module.account.fingerprint.VerifyActionManager
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils

import java.util.concurrent.TimeUnit

import rjhy.app.base.android.fingerprint.auth.FingerprintAuthenticator
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys
import rjhy.app.base.android.fingerprint.rsa.RsaHelper

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class TradePasswordFragment : BaseVMFragment<LifecycleViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_trade_password
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.change_pass_word_layout).setOnClickListener {
            FragmentNavigator.replaceWithOptions(
                    activity?.supportFragmentManager,
                    android.R.id.content,
                    TradeChangePasswordFragment(),
                    TradeChangePasswordFragment::class.java.name,
                    true, true
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.reset_password_layout).setOnClickListener {
            FragmentNavigator.replaceWithOptions(
                    activity?.supportFragmentManager,
                    android.R.id.content,
                    TradeResetPasswordFragment(),
                    TradeResetPasswordFragment::class.java.name,
                    true, true
            )
        }
        // The email row is forced visible, and its click target depends on the account type read
        // at click time, not when the view was created.
        requireView().findViewById<RelativeLayout>(R.id.change_email_layout).apply {
            setOnClickListener {
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
                    FragmentNavigator.replaceWithOptions(
                            activity?.supportFragmentManager,
                            android.R.id.content,
                            TradeChangeEmailAyersFragment(),
                            TradeChangeEmailAyersFragment::class.java.name,
                            true, true
                    )
                } else {
                    FragmentNavigator.replaceWithOptions(
                            activity?.supportFragmentManager,
                            android.R.id.content,
                            TradeChangeEmailFragment(),
                            TradeChangeEmailFragment::class.java.name,
                            true, true
                    )
                }
            }
            visibility = View.VISIBLE
        }
        requireView().findViewById<RelativeLayout>(R.id.check_account_layout).setOnClickListener {
            FragmentNavigator.replaceWithOptions(
                    activity?.supportFragmentManager,
                    android.R.id.content,
                    TradeCheckAccountFragment(),
                    TradeCheckAccountFragment::class.java.name,
                    true, true
            )
        }

        // Any title-bar click, whatever its type, finishes the host activity instead of popping
        // this fragment.
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, displayRange: Int) {
                requireActivity().finish()
            }
        })

        // The fingerprint row is set up only on API 23 (M) and above; on older devices none of
        // this runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val enabled = AccountVerifier.getStatus(requireContext(), TradeAccountManager.getCurrentAccountType())
            // A negative status leaves the row as the layout set it, with no click handling wired.
            if (enabled >= 0) {
                requireView().findViewById<RelativeLayout>(R.id.rl_fingerprint_login).apply {
                    visibility = View.VISIBLE
                    // The mark is set on here only when AccountVerifier says verification is
                    // needed; otherwise it keeps its layout state until onUserVisible resyncs it.
                    if (AccountVerifier.needsVerify(requireContext(), TradeAccountManager.getCurrentAccountType())) {
                        requireView().findViewById<CheckedTextView>(R.id.check).apply {
                            isChecked = true
                        }
                    }
                }
                val rl_fingerprint_login = requireView().findViewById<RelativeLayout>(R.id.rl_fingerprint_login)
                // ViewClickOnSubscribe turns clicks into an Observable, and throttleFirst passes
                // the first click and drops any others within the next 500 ms. For example, taps
                // at 0, 200 and 600 ms emit at 0 and 600.
                Observable.create(ViewClickOnSubscribe<View>(rl_fingerprint_login)).throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(ClearClickListenerAction(rl_fingerprint_login))
                        .subscribe(Action1<View> {
                            val check = requireView().findViewById<CheckedTextView>(R.id.check)
                            // A checked mark leads to the close-confirmation dialog, and an
                            // unchecked mark starts the enabling flow.
                            if (check.isChecked) {
                                ensureDialog().show()
                            } else {
                                // The callback looks the check view up again through view?, so a
                                // result that arrives after the view is gone changes nothing. A
                                // failure leaves the mark unchanged.
                                VerifyActionManager.factory.configure(requireContext(), TradeAccountManager.getCurrentAccountType(), object : VerifyActionManager.ActionCallback {
                                    override fun onSuccess(status: VerifyActionManager.VerifyAction) {
                                        val check = this@TradePasswordFragment.view?.findViewById<CheckedTextView>(R.id.check)
                                        check?.toggle()
                                    }

                                    override fun onFailure(status: VerifyActionManager.VerifyAction) {
                                    }
                                }, false).execute()
                            }
                        })
            }
        }
    }

    /**
     * Each time the fragment becomes visible to the user, the mark is reset from AccountVerifier
     * so that changes made on other screens show up. The ?. chain skips this when there is no
     * view.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        view?.findViewById<CheckedTextView>(R.id.check)?.let {
            it.isChecked = AccountVerifier.needsVerify(requireContext(), TradeAccountManager.getCurrentAccountType())
        }
    }

    /**
     * Confirm-close dialog, built once by ensureDialog and reused on later clicks.
     */
    private var dialog: Dialog? = null

    /**
     * Lazily builds the dialog. Its confirm action closes fingerprint login for whichever account
     * type is current at tap time.
     */
    @RequiresApi(23)
    private fun ensureDialog(): Dialog {
        if (dialog == null) {
            dialog = CommonDialogBuilder()
                    .setShowClose(false)
                    .setTitle(requireContext().getString(R.string.common_dialog_title))
                    .setContentText(requireContext().getString(R.string.fingerprint_confirm_close))
                    .setContentTextGravity(Gravity.CENTER)
                    .setRightAction(requireContext().getString(R.string.common_dialog_confirm), {
                        val mgr = TradeAccountManager
                        val store = FingerprintAuthenticator.getInstance(mgr.getCurrentAccountType())
                        // With no stored secret, only the local login flag is cleared, the mark is
                        // toggled off, the dialog is dismissed and a toast confirms the close.
                        val bioToken = store.getStoredSecret()
                        if (bioToken.isEmpty()) {
                            CacheStore.put(FingerprintKeys.fingerprintLoginKey(mgr.getCurrentAccountType()), false)
                            view?.findViewById<CheckedTextView>(R.id.check)?.toggle()
                            dialog?.dismiss()
                            ToastUtils.show(R.string.fingerprint_has_closed)
                        } else {
                            // Otherwise the secret is RSA-encrypted with the public key and sent
                            // through the current account's repository fingerprintClose call.
                            val repository = mgr.getComponent(mgr.getCurrentAccountType()).getRepository()
                            val observable = repository.fingerprintClose(RsaHelper.encryptByPublicKey(bioToken))
                            val holder = CallbackHolder<TradeResult<Any>>()
                            // The local flag, the mark and the dialog change only when the result
                            // reports success. On any other result the dialog stays open.
                            holder.success { result ->
                                if (result.isSuccess()) {
                                    CacheStore.put(FingerprintKeys.fingerprintLoginKey(TradeAccountManager.getCurrentAccountType()), false)
                                    view?.findViewById<CheckedTextView>(R.id.check)?.toggle()
                                    dialog?.dismiss()
                                    ToastUtils.show(R.string.fingerprint_has_closed)
                                } else {
                                    // Not-logged-in codes are handled elsewhere, so no toast for them
                                    if (!(mgr.getCurrentAccountType() == TradeAccountType.IB && result.code == -3
                                                    || mgr.getCurrentAccountType() == TradeAccountType.AYERS && result.code == AyersErrorCode.UN_LOGON.code)) {
                                        ToastUtils.show(result.message)
                                    }
                                }
                            }
                            // Transport errors go to NetworkErrorHandler, which shows its fixed
                            // toast and leaves the dialog open.
                            holder.error(NetworkErrorHandler)
                            // Threading follows the holder's flags: the call subscribes on io only
                            // if subscribeOnIo is set, and observes on main only if observeOnMain
                            // is set. Without the first flag, subscription happens on the calling
                            // thread.
                            var scheduled = observable
                            if (holder.subscribeOnIo) {
                                scheduled = observable.subscribeOn(Schedulers.io())
                            }
                            if (holder.observeOnMain) {
                                scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
                            }
                            // CloseFingerprintSubscriber routes each result to the success block
                            // above and each trade exception to NetworkErrorHandler.
                            scheduled.subscribe(CloseFingerprintSubscriber(holder))
                        }
                        Unit
                    }, false).setRightColor(Color.parseColor("#5694F0"))
                    .setLeftAction(requireContext().getString(R.string.common_dialog_cancel))
                    .create(requireContext())
        }
        // This cannot be null here, because the branch above assigns it whenever it was null.
        return dialog!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
