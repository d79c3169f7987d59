/*
 * Handles a click on a rank header. An active column cycles its sort order, resets every other
 * column, becomes the fragment's current config and posts DefaultOffWrapper(true) so the visible
 * fragment refreshes.
 */
package com.mt.trader.app.module.quote.analysis.fragment

import android.view.View
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
internal class RankSortClickListener(
    private val config: RankSortConfig,
    private val fragment: MainForceRankFragment
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Inactive headers are only tracked.
        if (config.active) {
            config.cycleSortType()
            // Columns are told apart by name, not by identity.
            val otherConfigs = fragment.configs.filter { it.name != config.name }
            otherConfigs.forEach { it.reset() }

            fragment.updateHeaderIcons()
            fragment.currentConfig = config
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
