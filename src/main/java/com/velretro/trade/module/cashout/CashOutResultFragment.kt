/*
 * Shows the outcome of a withdrawal request and drives the request itself. On view creation it
 * copies the "params", "verifyCode" and "token" arguments into the ViewModel and starts one
 * submission. It then observes the ViewModel's status and message LiveData to switch the icon,
 * progress bar, confirm button and help line. A submission starts only while the ViewModel has no
 * status yet. If the same ViewModel outlives a view recreation, the last status is shown again
 * instead of sending the request twice.
 */
package com.velretro.trade.module.cashout

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.data.entity.CashOutParams
import com.velretro.trade.R
import kotlinx.android.synthetic.main.fragment_cashout_result.*

/**
 * Description:提现提交结果界面
 *
 */
class CashOutResultFragment : BaseVMFragment<CashOutResultViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cashout_result
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, or without a "params" parcelable, nothing is submitted and the screen
        // stays in its layout defaults. When params is present, a "token" string is required as
        // well, because the assignment asserts it is non-null.
        arguments?.run {
            val params = getParcelable<CashOutParams>("params")
            val verifyCode = getString("verifyCode")
            val token = getString("token")
            if (params != null) {
                viewModel?.let {
                    it.params = params

                }
                viewModel?.let {
                    it.token = token!!

                }
                // The null-status check is the guard against resubmitting. The first call to
                // submitCashOut sets status to SUBMITING synchronously, so later passes through
                // here skip it.
                if (verifyCode != null && viewModel?.status?.value == null) {
                    viewModel?.let {
                        it.verifyCode = verifyCode

                    }
                    viewModel?.submitCashOut(verifyCode)
                }
            }
        }
        // Observers are attached after submitCashOut has already set SUBMITING. LiveData hands its
        // current value to a new active observer, so the in-progress state is still rendered.
        observeViewModel()
        // Closing is delayed by 500 ms after the tap rather than happening immediately.
        tv_confirm.setOnClickListener {
            view.postDelayed({ activity?.finish() }, 500)
        }
        //设置可点击
        tv_bottom_help.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Both observers are bound to viewLifecycleOwner, so they are dropped when the view is
    // destroyed. Any Throwable from the non-null assertions or from observe is printed and
    // swallowed, which leaves that part of the UI unbound.
    private fun observeViewModel() {
        val statusMessageObserver = Observer<String> {
            tv_submit_status_content.text = it
        }
        try {
            viewModel?.statusMessage!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(statusMessageObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // SUBMITING hides the confirm button and the help line and shows the progress bar. Every
        // terminal state shows confirm, hides progress, sets its own icon and shows a help line.
        // Only the timeout state uses a different help string.
        val statusObserver = Observer<CashOutStatus> {
            tv_submit_status_title.text = it.label
            when (it) {
                CashOutStatus.SUBMITING -> {
                    tv_confirm.visibility = View.GONE
                    loading_progress.visibility = View.VISIBLE
                    iv_cash_status_icon.setImageResource(R.mipmap.cash_out_submit_icon)
                    tv_bottom_help.visibility = View.GONE
                }
                CashOutStatus.SUBMIT_SUCCESS -> {
                    tv_confirm.visibility = View.VISIBLE
                    loading_progress.visibility = View.GONE
                    iv_cash_status_icon.setImageResource(R.mipmap.cash_out_submit_success)
                    tv_bottom_help.text = buildHelpText(getString(R.string.cash_out_result_question_help))
                    tv_bottom_help.visibility = View.VISIBLE
                }
                CashOutStatus.SUBMIT_FAILED -> {
                    tv_confirm.visibility = View.VISIBLE
                    loading_progress.visibility = View.GONE
                    iv_cash_status_icon.setImageResource(R.mipmap.cash_out_submit_failed)
                    tv_bottom_help.text = buildHelpText(getString(R.string.cash_out_result_question_help))
                    tv_bottom_help.visibility = View.VISIBLE
                }
                // This is the state the ViewModel sets when the request ends in an error, not when
                // the server rejects it.
                CashOutStatus.SUBMIT_OUTTIME -> {
                    tv_confirm.visibility = View.VISIBLE
                    loading_progress.visibility = View.GONE
                    iv_cash_status_icon.setImageResource(R.mipmap.cash_out_submit_outtime)
                    tv_bottom_help.text = buildHelpText(getString(R.string.cash_out_result_help))
                    tv_bottom_help.visibility = View.VISIBLE
                }
            }
        }
        try {
            viewModel?.status!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(statusObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Appends the 4-character link text after normalText and makes only that appended range
    // clickable. For a 10-character normalText, the span covers [10, 14). When normalText is
    // empty, nothing is appended and an empty builder is returned.
    private fun buildHelpText(normalText: String): SpannableStringBuilder {
        val linkText = "联系客服"
        val blueStart = normalText.length
        val spannableSb = SpannableStringBuilder(normalText)
        if (blueStart > 0) {
            spannableSb.append(linkText)
            spannableSb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // requireActivity throws if the fragment is detached at the moment of the tap.
                    AppNavigator.callHkService(requireActivity())
                }

                // Keeps the default link styling except for the underline, which is removed, and
                // the text color, which is fixed.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = Color.parseColor("#5694F0")
                }
            }, blueStart, spannableSb.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableSb
    }
}
