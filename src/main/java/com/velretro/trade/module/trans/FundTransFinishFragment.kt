/*
 * Shows the screen after a fund transfer is done. The title bar's back icon closes the host
 * activity. The done button first passes the activity and code 34 to TradeClient.send, then closes
 * the activity.
 */
package com.velretro.trade.module.trans

import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseFragment
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.trade.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar

class FundTransFinishFragment : BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fund_trans_finish
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)).setListener(object :
            StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(
                type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                index: Int
            ) {
                // Only the left icon is handled. Because activity is nullable here, the tap does
                // nothing once the fragment is detached.
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    activity?.finish()
                }
            }
        })

        requireView().findViewById<AutoFontTextView>(R.id.tv_exchange_done)
            .setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // The tracking enter and exit calls wrap the whole handler, so the recorded
                    // tap covers the send and the finish.
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    // The send runs before finish, while the activity is still live.
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached.
                    TradeClient.send(requireActivity(), 34)
                    requireActivity().finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
