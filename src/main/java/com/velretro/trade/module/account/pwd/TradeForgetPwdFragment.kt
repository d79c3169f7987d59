/*
 * Drives the screen where a user sets a new trade password after a reset. Two password fields
 * enable a confirm button once both lengths fall in the allowed range, and tapping the button
 * hides the keyboard and hands both texts to the view model. The view model answers through three
 * live data streams observed on the view lifecycle: messages become toasts, a true success sets
 * RESULT_OK and opens login, and the loading flag shows or hides a dialog. The auth code and
 * account type from the arguments are passed on in onViewCreated, which runs before
 * onActivityCreated, so they are set before any submit.
 */
package com.velretro.trade.module.account.pwd

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.data.TradeConst
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.support.widget.ClearableEditTextView
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.LoadingDialog
import com.sina.ggt.widget.StandardSecondaryTitleBar

class TradeForgetPwdFragment : BaseVMFragment<TradeForgetPwdViewModel>() {
    /**
     * Created on first use, since requireActivity needs the fragment to be attached; onDestroyView
     * also uses it to close a dialog left open.
     */
    val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireActivity())
    }

    override fun getLayoutResId() = R.layout.fragment_forget_pwd

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs again on every keystroke in either field, so the button always reflects both
            // fields together; checking that the two texts match is left to the view model.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val btnConfirm = requireView().findViewById<AutoFontTextView>(R.id.btn_confirm)
                btnConfirm.isEnabled = validatePwd(requireView().findViewById<ClearableEditTextView>(R.id.ed_new_pwd)) && validatePwd(requireView().findViewById<ClearableEditTextView>(R.id.ed_confirm_pwd))
            }
        }
        // One watcher serves both fields.
        requireView().findViewById<ClearableEditTextView>(R.id.ed_new_pwd).addTextChangedListener(textWatcher)
        requireView().findViewById<ClearableEditTextView>(R.id.ed_confirm_pwd).addTextChangedListener(textWatcher)
        requireView().findViewById<AutoFontTextView>(R.id.btn_confirm).apply {
            // Starts disabled because both fields are empty at this point.
            isEnabled = false
            setOnClickListener {
                (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0) //强制隐藏键盘
                // Validation messages and the request result come back through messageLiveData and
                // successLiveData, not as a return value.
                viewModel?.submitNewPassword(requireView().findViewById<ClearableEditTextView>(R.id.ed_new_pwd).text.toString(), requireView().findViewById<ClearableEditTextView>(R.id.ed_confirm_pwd).text.toString())
            }
        }
        requireView().findViewById<AutoFontTextView>(R.id.tv_phone).setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }
        viewModel?.messageLiveData?.observe(viewLifecycleOwner, ToastObserver)
        // Only true acts here; on a false result the user stays on this screen, and the server's
        // text has already been posted as a message.
        viewModel?.successLiveData?.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                requireActivity().setResult(Activity.RESULT_OK)
                AppNavigator.openLogin(requireActivity(), "other")
            }
        })
        try {
            // Shows the dialog while a request runs and dismisses it when the request ends, on
            // either success or error.
            viewModel?.loadingLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                if (it) {
                    loadingDialog.show()
                } else {
                    loadingDialog.dismiss()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing authCode becomes an empty string and a missing accType reads as 0; the view
        // model falls back to the current account type when the number matches no known type.
        viewModel!!.setAuthInfo(requireArguments().getString("authCode", ""), requireArguments().getInt("accType"))

        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, viewId: Int) {
                // Any title bar click, whatever its type, closes the activity.
                requireActivity().finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a dialog that is still showing when the view goes away mid-request, because the
        // loading observer stops with the view lifecycle.
        if (viewModel?.loadingLiveData?.value == true) loadingDialog.dismiss()
    }

    /**
     * True only when the text is non-empty and its length lies between PWD_COUNT[0] and
     * PWD_COUNT[1], both bounds included.
     */
    private fun validatePwd(editText: EditText): Boolean {
        return !(editText.text.toString().isEmpty()
                || TradeConst.PWD_COUNT[0] > editText.length()
                || TradeConst.PWD_COUNT[1] < editText.length())
    }

    /**
     * A single stateless observer shared by every instance of the fragment; each message goes
     * straight to a toast.
     */
    private object ToastObserver : Observer<String> {
        override fun onChanged(message: String) {
            PriceFormatter.showToast(message)
        }

    }
}
