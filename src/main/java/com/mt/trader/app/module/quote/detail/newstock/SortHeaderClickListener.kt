/*
 * Handles a tap on a sort-column header: it cycles that column's order, resets every other column,
 * redraws the arrows and reloads the list with the new config.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.view.View
import com.nortevio.quotation.list.model.RankSortConfig
import com.mt.trader.app.R
import com.sina.ggt.widget.ProgressContent

internal class SortHeaderClickListener(
    private val config: RankSortConfig,
    private val fragment: NewStockCenterPageMarketFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!config.active) return // 禁用状态不允许点击

        // 切换排序类型
        config.cycleSortType()

        // 重置其他字段的排序状态
        fragment.configs.filter { it.name != config.name }.forEach { it.reset() }

        // 更新UI显示
        fragment.updateSortIcons()
        // Stored so that later EventBus refreshes reuse this sort.
        fragment.currentConfig = config

        // 重新加载数据
        if (fragment.view?.findViewById<ProgressContent>(R.id.progressContent) != null) {
            // The reload runs only while the fragment's view still contains progressContent, and
            // it collapses rows and scrolls back to the top.
            fragment.getViewModel()?.loadMarketStocks(fragment.currentConfig, fragment.pageEvent, isTop = true, uncollapse = true)
        }
    }
}
