/*
 * Runs a screen for checking a verification code on a trading account. View-model values are
 * watched from onActivityCreated, which Android calls after onViewCreated, so requireView()
 * already returns the inflated layout there. They fill in the account label, the tips, the resend
 * countdown, error toasts and the finished state. User input goes the other way: submit passes the
 * typed code to checkVerifyCode, and resend calls sendVerifyCode.
 */
package com.velretro.trade.module.account.pwd

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.arch.BaseVMFragment
import com.nortevio.nbframework.extensions.throttleClicks
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.support.widget.ClearableEditTextView
import com.sina.ggt.widget.UIUtils

class TradeCheckAccountFragment : BaseVMFragment<TradeCheckAccountViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_check_account
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        watch2({ encryptedAccount }) {
            requireView().findViewById<TextView>(R.id.tv_account).text = "交易账号:  $it"
        }
        watch2({ tips }) {
            requireView().findViewById<TextView>(R.id.tv_tips).text = it
        }
        // A positive countdown disables resend and shows the seconds left, so 45 shows "45s". Zero
        // or less restores the retry label and enables the button again.
        watch2({ countdown }) {
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tv_resend).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_resend).text = "${it}s"
            } else {
                requireView().findViewById<TextView>(R.id.tv_resend).text = "重新获取"
                requireView().findViewById<TextView>(R.id.tv_resend).isEnabled = true
            }
        }
        watch2({ error }) {
            PriceFormatter.showToast(it)
        }
        // Only a true value changes the layout. It hides the code row, the tips and submit, and
        // shows the finish button. False never restores the hidden views.
        watch2({ verifySuccess }) {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_finish).visibility = View.VISIBLE
            }
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TitleBar>(R.id.title_bar).setLeftIconAction {
            hideSoftInput()
        }
        // Repeated taps are throttled by 2000, so a quick second tap does not start another check.
        // The viewModel!! call throws if the view model is null.
        requireView().findViewById<TextView>(R.id.tv_submit).throttleClicks(2000).subscribe {
            val text = requireView().findViewById<ClearableEditTextView>(R.id.ed_code).text
            viewModel!!.checkVerifyCode(text.toString())
            UIUtils.hideKeyboard(requireActivity())
        }
        requireView().findViewById<TextView>(R.id.tv_resend).setOnClickListener { viewModel!!.sendVerifyCode() }
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener { requireActivity().finish() }
        // Focus goes to the code field as soon as the view is built, so the user can type at once.
        requireView().findViewById<ClearableEditTextView>(R.id.ed_code).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocusFromTouch()
            requestFocus()
        }
        requireView().findViewById<ClearableEditTextView>(R.id.ed_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A null sequence makes the length null, so it does not equal 6 and submit stays
            // disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Submit is enabled only while exactly six characters are entered
                requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = s?.length == 6
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * No view is kept in a field, because every access goes through requireView(), so there is
     * nothing to release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
