/*
 * Builds the same confirmation page as FundExFinishActivity, but as a fragment that acts on
 * whatever activity hosts it. The views are wired in onViewCreated, once the layout exists.
 * Closing the page always finishes the host activity, not just the fragment.
 */
package com.velretro.trade.module.exchange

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

class FundExFinishFragment : BaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_exchange_currency
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(
                object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                    override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                        // Only the left icon closes the host activity; other title bar clicks do
                        // nothing, and activity?. makes this a no-op when the fragment is
                        // detached.
                        if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                            activity?.finish()
                        }
                    }

                })
        requireView().findViewById<AutoFontTextView>(R.id.tv_exchange_done).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(clickedView: View?) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this)
                // requireActivity() throws IllegalStateException if the fragment is detached when
                // clicked; the message is sent before the host is finished.
                TradeClient.send(requireActivity(), 22)
                requireActivity().finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    /**
     * Only delegates to super; the fragment releases no view references of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
