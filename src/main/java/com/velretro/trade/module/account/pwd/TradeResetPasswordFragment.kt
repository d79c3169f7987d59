/*
 * Lets the user submit an identity code to reset a password, and shows the view model's state on
 * screen. onViewCreated wires the title bar's back action, the confirm button and its enabled
 * state, and the phone link. It then calls observeViewModel, which subscribes to four LiveData
 * streams of TradeResetPwdViewModel using viewLifecycleOwner. Confirm clicks pass the field's text
 * to resetPassword, and the masked email, messages, loading flag and success flag come back
 * through LiveData. A successful reset finishes the host activity with RESULT_OK, while the back
 * icon reports RESULT_CANCELED.
 */
package com.velretro.trade.module.account.pwd

import android.app.Activity
import com.jakewharton.rxbinding3.view.clicks
import com.velretro.trade.support.extensions.finishFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.support.widget.ClearableEditTextView
import com.sina.ggt.widget.LoadingDialog

/**
 *  重置密码：输入证件号码，密码将发送至开户邮箱
 */
class TradeResetPasswordFragment : BaseVMFragment<TradeResetPwdViewModel>() {

    /**
     * Created on first use, which needs an attached activity because it calls requireActivity().
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireActivity()) }

    override fun getLayoutResId(): Int = R.layout.fragment_reset_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TitleBar>(R.id.title_bar)
            .setLeftIconAction { _ ->
                requireActivity().setResult(Activity.RESULT_CANCELED)
                finishFragment()
            }

        val confirmTv = requireView().findViewById<TextView>(R.id.tv_confirm)
        // Every click calls resetPassword with the current text. Repeated taps while a request is
        // pending are dropped by the view model's loading check, not here.
        confirmTv.clicks()
            .subscribe {
                viewModel?.apply {
                    resetPassword(requireView().findViewById<ClearableEditTextView>(R.id.ed_idcode).text.toString())
                }
            }

        with(confirmTv) {
            // The button starts disabled. onTextChanged below re-reads the field on each edit:
            // typing one character enables it, and clearing the field disables it again.
            isEnabled = false
            requireView().findViewById<ClearableEditTextView>(R.id.ed_idcode).addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    with(requireView().findViewById<TextView>(R.id.tv_confirm)){
                        isEnabled = !requireView().findViewById<ClearableEditTextView>(R.id.ed_idcode).text.isNullOrEmpty()
                    }
                }

            })

        }

        requireView().findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }
        observeViewModel()
    }

    private fun observeViewModel() {
        try {
            // The `!!` throws when viewModel is null. Each subscription has its own try/catch, so
            // a failure is logged and the remaining observers are still attempted.
            viewModel?.emailAddress!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                requireView().findViewById<TextView>(R.id.tv_mail_addr).text = "密码将发送至您的开户邮箱 $it"
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            viewModel?.errorMessage!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(ToastObserver()))
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            // Only true closes the activity. The false value sent after a rejected reset leaves
            // the screen open, so the toast is the only feedback.
            viewModel?.resetSuccess!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                if (it) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            viewModel?.loading!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                if (it) loadingDialog.show()
                else loadingDialog.dismiss()
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog belongs to the activity rather than to the view, so a dialog still showing
        // for a pending request is closed here.
        if (viewModel?.loading?.value == true) loadingDialog.dismiss()
    }

    /**
     * Shows each message from errorMessage as a toast; this includes the success text as well as
     * errors.
     */
    private class ToastObserver : androidx.lifecycle.Observer<String> {
        override fun onChanged(s: String) {
            PriceFormatter.showToast(s)
        }
    }

}
