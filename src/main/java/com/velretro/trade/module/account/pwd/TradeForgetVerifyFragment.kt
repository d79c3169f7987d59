/*
 * Handles a screen where the user types an SMS code and either requests a new code or submits it
 * for checking. The submit button, the resend view and the code field call into
 * TradeForgetVerifyViewModel. Four LiveData streams come back from it, carrying tip text, resend
 * seconds, error text and the verified result. A verified result replaces the content area with
 * TradeForgetPwdFragment. initAccountType must run before any observer fires, because the
 * navigation reads tradeAccountType.
 */
package com.velretro.trade.module.account.pwd

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.nbframework.extensions.throttleClicks
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.support.widget.ClearableEditTextView
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.jetbrains.anko.bundleOf

class TradeForgetVerifyFragment : BaseVMFragment<TradeForgetVerifyViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_forget_verify
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener { type, position ->
                hideSoftInput()

            }
        // Clicks are throttled to one per 2000 ms. The view model's submitting flag also drops any
        // call made while a check is still running.
        view.findViewById<AutoFontTextView>(R.id.tv_submit)
            .throttleClicks(2000)
            .subscribe { v ->
                viewModel!!.submitAuthCode(view.findViewById<ClearableEditTextView>(R.id.ed_code).text.toString())
            }
        // Resend has no throttle of its own. The view model cancels the pending request and the
        // countdown first, and the countdown observer disables this view while seconds remain.
        view.findViewById<AutoFontTextView>(R.id.tv_resend).setOnClickListener {
            viewModel!!.requestVerifyCode()
        }

        // 主动请求焦点
        view.findViewById<ClearableEditTextView>(R.id.ed_code).apply {
            isFocusable=true;
            isFocusableInTouchMode = true
            requestFocusFromTouch()
            requestFocus();
        }

        // Submit is enabled only when the length is exactly 6, so 5 or 7 characters, empty text or
        // null all leave it disabled.
        view.findViewById<ClearableEditTextView>(R.id.ed_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                view.findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled = p0?.length == 6
            }

        })

        // With no arguments this passes null, which falls back to the current account type. With
        // arguments but no key it passes 0, which goes through TradeAccountType.get.
        viewModel!!.initAccountType(arguments?.getInt("key_acc", 0))
        observeViewModel()
    }

    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        try {
            // Each registration has its own try, so a throw while registering one observer, such
            // as a !! on null, does not stop the later ones from being registered.
            viewModel?.tipsData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> { tip ->
                requireView().findViewById<AutoFontTextView>(R.id.tv_tips).text = tip
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.countdownData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> { count ->

                if (count > 0) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_resend).isEnabled = false
                    requireView().findViewById<AutoFontTextView>(R.id.tv_resend).text =
                        count.toString() + "s"
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_resend).text = "重新获取"
                    requireView().findViewById<AutoFontTextView>(R.id.tv_resend).isEnabled = true
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.errorData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                PriceFormatter.showToast(it)
            }))

        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // Replacing android.R.id.content swaps this screen out. The new fragment gets the
            // checked code and the numeric account type.
            viewModel?.authResultData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> { authCode ->

                FragmentNavigator.replace(
                    parentFragmentManager,
                    android.R.id.content,
                    TradeForgetPwdFragment().apply {
                        arguments = bundleOf(
                            "authCode" to authCode,
                            "accType" to viewModel!!.tradeAccountType.type
                        )
                    }
                )
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
