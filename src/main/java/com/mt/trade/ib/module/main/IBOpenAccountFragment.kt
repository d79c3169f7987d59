/*
 * Shows the open-account entry screen for the IB account type. Once the view exists it wires the
 * open button, hides the one-key tips text and sets the button label. Each time the fragment
 * becomes visible it posts the common background colour over EventBus.
 */
package com.mt.trade.ib.module.main

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import app.login.event.IntWrapper

import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.throttleClicks
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.ib.R
import com.sina.ggt.widget.AutoFontTextView

import org.greenrobot.eventbus.EventBus

class IBOpenAccountFragment : BaseVMFragment<LifecycleViewModel>() {
    private val accountType: TradeAccountType
        get() = TradeAccountType.IB

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ib_open_account
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks are throttled to 500 ms. A logged-in user enters the open-account flow through
        // TradeClient with source and account type parameters, and anyone else is sent to the
        // login screen with its own source tag.
        requireView().findViewById<RelativeLayout>(R.id.rl_open).throttleClicks(500)
            .subscribe {
                if (TradeAccountManager.isUserLogin()) {
                    TradeClient
                        .sendWithInit(requireActivity(), 6) {
                            putParam("source", "tab_trade")
                            putParam("accountType", accountType)
                        }
                } else {
                    AppNavigator
                        .openLogin(requireActivity(), "trading_hq_open")
                }
            }

        requireView().findViewById<AutoFontTextView>(R.id.tv_one_key_open_tips).apply {
            visibility = View.GONE
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_open).apply {
            text = "立即开户"
        }
    }

    override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // The colour is posted on every visibility change, not only the first. context!! means
        // this must run while the fragment is attached.
        EventBus.getDefault()
            .post(IntWrapper(ContextCompat.getColor(context!!, R.color.common_background)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
