/*
 * Lets the user change the account email using a verification code: they type a new address,
 * request a code, then confirm. One text watcher on both inputs decides when the confirm and
 * send-code buttons are enabled, and clicks pass the typed text to the view model. The view
 * model's LiveData drives the UI in return: the shown email, toasts, the loading dialog, the
 * countdown label and the send-button state. It also clears both inputs once the change is
 * reported. Listeners and observers are attached in onActivityCreated, once the view exists.
 */
package com.velretro.trade.module.account.pwd

import android.content.Context
import com.velretro.trade.support.extensions.finishFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.sina.ggt.widget.LoadingDialog
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.fragment_change_email_ayers.*

class TradeChangeEmailAyersFragment :
    BaseVMFragment<TradeChangeEmailViewModel>() {

    // Lazy, so the dialog is built only the first time it is shown or dismissed, when the activity
    // is attached.
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_change_email_ayers
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListeners()
        observeViewModel()
    }

    private fun initListeners() {
        // Input changes listener for confirm button
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_confirm.isEnabled = ed_email.text.toString().isNotEmpty() &&
                                        ed_verify_code.text.toString().isNotEmpty()

                // Update send code button state
                if (!getViewModel()?.isCountdownRunning()!!) {
                    // Only while no countdown runs does typing control the send button: it is
                    // enabled whenever the email is non-empty. During a countdown the button is
                    // left to the view model's state.
                    tv_get_verify_code.isEnabled =
                        !TextUtils.isEmpty(ed_email.text.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        }

        // One shared watcher, so an edit in either field re-evaluates both buttons.
        ed_email.addTextChangedListener(textWatcher)
        ed_verify_code.addTextChangedListener(textWatcher)

        // Confirm button click
        btn_confirm.setOnClickListener {
            (requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!.hideSoftInputFromWindow(
                activity?.currentFocus?.windowToken,
                0
            )
            // The keyboard is hidden first, and then the untrimmed code and email are submitted.
            getViewModel()?.changeEmailWithCode(
                verifyCode = ed_verify_code.text.toString(),
                newEmail = ed_email.text.toString()
            )
        }

        // Phone service call
        tv_phone.setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }

        // Title bar listener
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            // Every title bar click closes the fragment, whatever its type or position.
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                finishFragment()
            }
        })

        // Send verification code button
        tv_get_verify_code.setOnClickListener {
            getViewModel()?.sendEmailCode(
                ed_email.text.toString().trim()
            )
        }
    }

    private fun observeViewModel() {
        // Each subscription is guarded so a failing one does not stop the others
        try {
            // Each observer is bound to viewLifecycleOwner, so updates stop once the view is
            // destroyed.
            getViewModel()?.getEmailLiveData()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> { email ->
                tv_email.text = "邮箱地址: $email"
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            getViewModel()?.getToastMessage()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                PriceFormatter.showToast(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            getViewModel()?.getLoading()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> { isLoading ->
                if (isLoading) {
                    // The isShowing check keeps a repeated true from showing the dialog twice.
                    if (!getLoadingDialog().isShowing) getLoadingDialog().show()
                } else {
                    getLoadingDialog().dismiss()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Clear inputs
        try {
            // Any emission, true or false, clears both fields. That fires the watcher, which
            // disables confirm again.
            getViewModel()?.getEmailChanged()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                ed_email.setText(null)
                ed_verify_code.setText(null)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            getViewModel()?.getCountdownText()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                // The countdown text replaces the send button's label while it runs.
                tv_get_verify_code.text = it
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // This can enable the button even when the email field is empty, because it bypasses
            // the watcher's check.
            getViewModel()?.getSendCodeEnabled()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                tv_get_verify_code.isEnabled = it
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Gives the accessor a distinct JVM name so it does not clash with the getter generated for
    // the delegated loadingDialog property.
    @JvmName("obtainLoadingDialog")
    private fun getLoadingDialog(): LoadingDialog = loadingDialog

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed only while loading is still flagged true, so it is not left open
        // after the view is gone.
        if (getViewModel()?.getLoading()?.value == true) getLoadingDialog().dismiss()
    }
}
