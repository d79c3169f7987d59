/*
 * Builds the three filter groups (currency, status and date range) that a GroupSelectorView shows
 * for fund records. Each selectable item except the leading one in the currency and status groups
 * carries a FundSelectable, and its getItem returns the value used for filtering. Currency items
 * return TradeCurrency type strings. The status group switches between two code sets depending on
 * isSubmitted. Date items return a "start|end" string computed at each getItem call, so the range
 * is relative to when the value is read, not when the groups were built.
 */
package com.mt.trade.ayers.module.main

import android.content.Context
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.module.fund.FundSelectable
import com.mt.trade.base.util.DateUtils2
import com.sina.ggt.widget.GroupSelectorView
import java.util.Date

class FundFilterProvider(context: Context) :
    FundGroupProvider(context) {
    /**
     * Returns exactly three groups in a fixed order: currency first, then status, then date range.
     */
    override fun buildGroups(isSubmitted: Boolean): List<GroupSelectorView.SelectItemGroup> {
        val list = mutableListOf<GroupSelectorView.SelectItemGroup>()
        list.add(
            GroupSelectorView.SelectItemGroup(
                listOf(
                    GroupSelectorView.SelectItem("全部币种"),
                    GroupSelectorView.SelectItem("港元         ", object : FundSelectable {
                        override fun getItem(): String = TradeCurrency.HKD.type
                    }),
                    GroupSelectorView.SelectItem("美元         ", object : FundSelectable {
                        override fun getItem(): String = TradeCurrency.USD.type
                    })
                )
            )
        )

        // isSubmitted picks the status set: true gives three codes and false gives seven. Both
        // sets share a leading all-status item that has no value. Code "13" appears in both sets
        // under different labels.
        list.add(
            if (isSubmitted) {
                GroupSelectorView.SelectItemGroup(
                    listOf(
                        GroupSelectorView.SelectItem("全部状态"),
                        GroupSelectorView.SelectItem("已提交 ", object : FundSelectable {
                            override fun getItem(): String = "0"
                        }),
                        GroupSelectorView.SelectItem("被驳回 ", object : FundSelectable {
                            override fun getItem(): String = "6"
                        }),
                        GroupSelectorView.SelectItem("已入金 ", object : FundSelectable {
                            override fun getItem(): String = "13"
                        })
                    )
                )
            } else {
                GroupSelectorView.SelectItemGroup(
                    listOf(
                        GroupSelectorView.SelectItem("全部状态"),
                        GroupSelectorView.SelectItem("申请中 ", object : FundSelectable {
                            override fun getItem(): String = "0"
                        }),
                        GroupSelectorView.SelectItem("取消中 ", object : FundSelectable {
                            override fun getItem(): String = "2"
                        }),
                        GroupSelectorView.SelectItem("已取消 ", object : FundSelectable {
                            override fun getItem(): String = "3"
                        }),
                        GroupSelectorView.SelectItem("处理中 ", object : FundSelectable {
                            override fun getItem(): String = "9"
                        }),
                        GroupSelectorView.SelectItem("出金成功", object : FundSelectable {
                            override fun getItem(): String = "13"
                        }),
                        GroupSelectorView.SelectItem("汇款被退回", object : FundSelectable {
                            override fun getItem(): String = "8"
                        }),
                        GroupSelectorView.SelectItem("已驳回 ", object : FundSelectable {
                            override fun getItem(): String = "15"
                        })
                    )
                )
            }
        )

        list.add(
            GroupSelectorView.SelectItemGroup(
                listOf(
                    GroupSelectorView.SelectItem("近一周", object : FundSelectable {
                        // An offset of 6 days plus today spans seven calendar days. For example,
                        // if today is the 10th, the value runs from the 4th to the 10th.
                        override fun getItem(): String = dateRangeValue(6)
                    }),
                    GroupSelectorView.SelectItem("近一个月", object : FundSelectable {
                        override fun getItem(): String = dateRangeValue(30)
                    }),
                    GroupSelectorView.SelectItem("近三个月", object : FundSelectable {
                        override fun getItem(): String = dateRangeValue(90)
                    })
                )
            )
        )
        return list
    }

    /**
     * Subtracts offsetDays whole 24-hour periods, in milliseconds, from the current time and
     * formats both ends as yyyy-MM-dd joined by "|". The 1000L literal makes the product a Long.
     * For 90 days that product is 7,776,000,000 ms, which is beyond Int range.
     */
    private fun dateRangeValue(offsetDays: Int): String {
        // The current time is read once, so both ends of the range come from the same instant.
        val now = Date().time
        return DateUtils2.formatMillis(
            now - offsetDays * 24 * 60 * 60 * 1000L,
            "yyyy-MM-dd"
        ) + "|" + DateUtils2.formatMillis(now, "yyyy-MM-dd")
    }
}
