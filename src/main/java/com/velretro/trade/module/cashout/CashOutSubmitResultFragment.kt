/*
 * Static confirmation screen shown after a withdrawal is submitted, with no arguments or
 * ViewModel. Any title-bar click closes the activity. The confirm button closes it too and records
 * a tracking event tagged with the current account type. The contact row opens the
 * customer-service call.
 */
package com.velretro.trade.module.cashout

import android.os.Bundle
import com.nortevio.arch.BaseFragment
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.fragment_cashout_submit_result.*

/**
 * Description:提现提交结果界面
 */
class CashOutSubmitResultFragment : BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cashout_submit_result
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The click type and index are ignored, so every title-bar button closes the activity.
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, i: Int) {
                requireActivity().finish()
            }
        })

        tv_confirm.setOnClickListener {
            requireActivity().finish()

            // finish() does not end the listener, so the event is still tracked after the activity
            // is asked to close.
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract4_finish")
                .withParam("type", getAccountTypeTag())
                .track()
        }
        ll_custom.setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Reports "ayers" only for the AYERS account type; every other type, including an unset one,
    // is reported as "ib".
    private fun getAccountTypeTag(): String {
        return if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            "ayers"
        } else "ib"
    }
}
