/*
 * Handles taps on a sort header: only an active config reacts, calling cycleSortType and resetting
 * every config with a different name. It then redraws the icons and makes this config current.
 * That must happen before the refresh event is posted, because the re-sort reads currentConfig.
 */
package com.mt.trader.app.module.setctor.fragment

import android.view.View
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import org.greenrobot.eventbus.EventBus

internal class SortHeaderClickListener(
        private val config: RankSortConfig,
        private val fragment: StockPoolFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (config.active) {
            config.cycleSortType()
            fragment.configs
                    .filter { it.name != config.name }
                    .forEach { it.reset() }
            fragment.updateSortIcons()
            fragment.currentConfig = config
            // 发送刷新缺省数据
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }
}
