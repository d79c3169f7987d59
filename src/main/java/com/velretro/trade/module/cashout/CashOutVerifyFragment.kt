/*
 * Screen where the user types an SMS code to confirm a cash-out. On view creation it passes the
 * CashOutParams argument to the view model and wires the submit, resend and code-input controls.
 * It then observes the view model's LiveData for tip text, countdown, toasts, success and a
 * clear-code event. Results of submitWithdraw reach the screen only through those observers, so
 * they must be registered here.
 */
package com.velretro.trade.module.cashout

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
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.velretro.trade.support.widget.ClearableEditTextView
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import rx.functions.Action1

class CashOutVerifyFragment : BaseVMFragment<CashOutViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_cashout_verify

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "params" argument must be present: the non-null assertion below throws if it is
        // missing, and submitWithdraw reads params later.
        val params = arguments?.getParcelable<CashOutParams>("params")
        viewModel?.params = params!!
        // 返回键
        view.findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object :
            StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            // Runs for any title bar click type, and its only action is hiding the soft keyboard.
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                hideSoftInput()

            }
        })
        // 提交验证码
        view.findViewById<AutoFontTextView>(R.id.tv_submit).throttleClicks(2000).subscribe(object :
            Action1<View?> {
            // Clicks are throttled to one per 2000 ms, and together with the view model's
            // submitting flag this keeps a double tap from sending two withdrawal requests.
            override fun call(clickedView: View?) {
                viewModel?.submitWithdraw(view.findViewById<ClearableEditTextView>(R.id.ed_code).text.toString())
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_extract3_determine")
                    .withParam("type", accountTypeOf())
                    .track()
            }
        })
        // 重新发送
        view.findViewById<AutoFontTextView>(R.id.tv_resend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel?.requestSmsCode()
            }
        })
        // 验证码输入框
        view.findViewById<ClearableEditTextView>(R.id.ed_code).apply {
            isFocusable = true // 请求获取焦点
            isFocusableInTouchMode = true // 设置可触摸焦点
            typeface = AutoFontTextView.createTypeface(requireActivity(),
                AutoFontTextView.defaultTypefaceMap.get(AutoFontTextView.DefaultTypeFace.BarlowMedium) ?: "")
        }.requestFocusFromTouch() // 触摸获取焦点
        view.findViewById<ClearableEditTextView>(R.id.ed_code).requestFocus() // 直接获取焦点
        view.findViewById<ClearableEditTextView>(R.id.ed_code)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Submit is enabled only while exactly six characters are entered.
                    view.findViewById<AutoFontTextView>(R.id.tv_submit).isEnabled = s?.length == 6
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        // Each observe call has its own try block, so a null view model, which makes the non-null
        // assertion throw, skips only that observer and prints the error.
        try {
            viewModel?.getTipsData()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                view.findViewById<AutoFontTextView>(R.id.tv_tips).setText(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Values run from 60 down to 0. A positive value such as 42 disables resend and shows
            // "42s". A value of 0, which is also posted when sending fails, re-enables it.
            viewModel?.getCountdownData()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                view.findViewById<AutoFontTextView>(R.id.tv_resend).visibility = View.VISIBLE
                if (it > 0) {
                    view.findViewById<AutoFontTextView>(R.id.tv_resend).apply {
                        isEnabled = false
                        text = "${it}s"
                    }
                } else {
                    view.findViewById<AutoFontTextView>(R.id.tv_resend).apply {
                        text = "重新获取"
                        isEnabled = true
                    }

                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.getToastData()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                PriceFormatter.showToast(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Every back stack entry is popped first, so the result screen replaces the content
            // container with no earlier cash-out pages left beneath it.
            viewModel?.getSubmitSuccessData()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                popAllBackStack()
                FragmentNavigator.replaceWithOptions(
                    parentFragmentManager,
                    android.R.id.content, CashOutSubmitResultFragment(),
                    CashOutSubmitResultFragment::class.java.simpleName, false,true
                )
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.getClearCodeEvent()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                // Emptying the input after a failed code check also disables submit, because the
                // text watcher sees a length other than 6.
                view.findViewById<ClearableEditTextView>(R.id.ed_code).setText(null)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps the current trade account to the analytics "type" value: "ayers" for AYERS, and "ib"
     * for every other type.
     */
    private fun accountTypeOf(): String {
        return if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) "ayers" else "ib"
    }

    fun popAllBackStack(){
        // The count is read once. With 3 entries, three pops are queued on the FragmentManager and
        // carried out together.
        val count = parentFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            parentFragmentManager.popBackStack()
        }
    }
}
