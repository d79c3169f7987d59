/*
 * Shows the entry point for opening an AYERS account. A throttled tap starts the account-opening
 * request for a logged-in user and sends anyone else to login, and each time the fragment becomes
 * visible it posts the common background colour on the default EventBus.
 */
package com.mt.trade.ayers.module.main

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.throttleClicks
import com.mt.trade.ayers.R
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import app.login.event.IntWrapper
import org.greenrobot.eventbus.EventBus

class AyersOpenAccountFragment : BaseVMFragment<LifecycleViewModel>() {

    private val accountType: TradeAccountType = TradeAccountType.AYERS
    override fun getLayoutResId(): Int {
        return R.layout.fragment_ayers_open_account
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps within 500 ms of a handled one are dropped; the init block attaches the source tag
        // and the account type to request 6.
        requireView().findViewById<RelativeLayout>(R.id.rl_open).throttleClicks(500L).subscribe {
            if (TradeAccountManager.isUserLogin()) {
                TradeClient.sendWithInit(requireActivity(), 6) {
                    this.putParam("source", "tab_trade")
                    this.putParam("accountType", accountType)
                }
            } else {
                AppNavigator.openLogin(requireActivity(), "trading_bz_open")
            }

        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onUserInvisible(invisibleType: Boolean) {
        super.onUserInvisible(invisibleType)
    }

    override fun onUserVisible(visibleType: Boolean) {
        super.onUserVisible(visibleType)
        // context!! throws if the fragment is detached. The event carries the resolved colour
        // value, not the resource id.
        EventBus.getDefault().post(IntWrapper(ContextCompat.getColor(context!!, R.color.common_background)))
    }
}
