/*
 * Shows the trade account progress screen in one of two states chosen by the parent
 * TradeParentViewModel's openStatusData. onActivityCreated binds the customer-phone click and
 * registers ProgressStateObserver, which calls back through the companion dispatchers into
 * showOpeningState or showCheckingState. Both set the same views' texts, images and visibility,
 * and point the next button at a listener that calls trackTradeTab. onUserVisible posts the
 * background color over EventBus.
 */
package com.velretro.trade.module.main

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.interceptor.AppNavigator
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.TextViewUtils
import org.greenrobot.eventbus.EventBus

/**
 * Describle 交易模块进度界面
 *
 */
class TradeAccProgressFragment : BaseVMFragment<LifecycleViewModel>() {



    override fun getLayoutResId(): Int {
        return R.layout.fragment_trade_acc_progress
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindCustomPhoneClick()

        // A failed lookup yields null, so the status is never observed and the layout keeps its
        // default look.
        val model = runCatching {
            ViewModelLookup.findFragmentViewModel(this@TradeAccProgressFragment, TradeParentViewModel::class.java)
        }.getOrNull()
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        model?.openStatusData?.observe(viewLifecycleOwner, ProgressStateObserver(model, this))
    }

    private fun bindCustomPhoneClick() {
        view?.findViewById<AutoFontTextView>(R.id.tv_custom_phone)?.setOnClickListener {
            AppNavigator.callService(requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Views are looked up on every call and any missing one is skipped by the safe calls;
     * context!! throws if the fragment is detached.
     */
    private fun showCheckingState(model: TradeParentViewModel) {
        val strProgress = resources.getString(R.string.open_progress_has_check)
        val progressText = TextViewUtils.highlight(
            context,
            strProgress,
            "审核",
            ContextCompat.getColor(context!!, R.color.common_text_5),
            0,
            0
        )
        view?.findViewById<AutoFontTextView>(R.id.tvProgress)?.text = progressText
        view?.findViewById<AutoFontTextView>(R.id.tv_tip)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_progress_left)?.setImageResource(R.drawable.img_progress_checking_left)
        view?.findViewById<ImageView>(R.id.iv_progress_right)?.setImageResource(R.drawable.img_progress_checking_right)
        view?.findViewById<AutoFontTextView>(R.id.tv_next)?.text = "查看进度"
        view?.findViewById<AutoFontTextView>(R.id.tv_open_tip)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_phone)?.visibility = View.VISIBLE

        view?.findViewById<AutoFontTextView>(R.id.tv_next)?.setOnClickListener(
            ProgressCheckClickListener(model)
        )
    }

    /**
     * Each call adds another observer to progressText; the emitted value is not read, so every
     * emission reapplies the highlighted R.string.open_progress text.
     */
    private fun showOpeningState(model: TradeParentViewModel) {
        model.progressText.observe(viewLifecycleOwner) {
            val strProgress = getString(R.string.open_progress)
            val progressText = TextViewUtils.highlight(
                context,
                strProgress,
                "开户",
                ContextCompat.getColor(context!!, R.color.common_text_5),
                0,
                0,
                4
            )
            view?.findViewById<AutoFontTextView>(R.id.tvProgress)?.text = progressText
        }

        view?.findViewById<AutoFontTextView>(R.id.tv_tip)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.iv_progress_left)?.setImageResource(R.drawable.img_progress_open_left)
        view?.findViewById<ImageView>(R.id.iv_progress_right)?.setImageResource(R.drawable.img_progress_open_right)
        view?.findViewById<AutoFontTextView>(R.id.tv_next)?.text = "继续开户"
        view?.findViewById<AutoFontTextView>(R.id.tv_open_tip)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.ll_phone)?.visibility = View.GONE

        // The bottom tip highlights the "2分钟" part of R.string.open_account_bottom_tip in
        // common_text_5.
        view?.findViewById<AutoFontTextView>(R.id.tv_open_tip)?.setText(
            TextViewUtils.highlight(
                context,
                resources.getString(R.string.open_account_bottom_tip),
                "2分钟",
                ContextCompat.getColor(context!!, R.color.common_text_5),
                0,
                0
            )
        )

        view?.findViewById<AutoFontTextView>(R.id.tv_next)?.setOnClickListener(
            ProgressOpenClickListener(model)
        )
    }

    /**
     * Each time the fragment becomes visible it posts a ColorDrawableHolder with common_background
     * for EventBus subscribers; context!! throws if the fragment is detached.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)

        EventBus.getDefault().post(
            ColorDrawableHolder(
                ColorDrawable(
                    ContextCompat.getColor(
                        context!!,
                        R.color.common_background
                    )
                )
            )
        )

    }


    /**
     * Internal bridges that let ProgressStateObserver reach the private show methods.
     */
    companion object {
        internal fun dispatchOpeningState(fragment: TradeAccProgressFragment, model: TradeParentViewModel) = fragment.showOpeningState(model)
        internal fun dispatchCheckingState(fragment: TradeAccProgressFragment, model: TradeParentViewModel) = fragment.showCheckingState(model)
    }

}
