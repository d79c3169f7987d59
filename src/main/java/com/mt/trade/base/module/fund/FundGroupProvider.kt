/*
 * Base for builders of grouped selector items; the flag marks dividend fund tips.
 */
package com.mt.trade.base.module.fund

import android.content.Context
import com.sina.ggt.widget.GroupSelectorView

abstract class FundGroupProvider(context: Context) {
    abstract fun buildGroups(isForDividendFundTips: Boolean): List<GroupSelectorView.SelectItemGroup>
}
