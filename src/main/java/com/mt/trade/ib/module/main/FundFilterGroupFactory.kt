/*
 * Builds the three filter groups for a fund record selector: currency, status and time range. Each
 * entry that can be picked carries a FundSelectable, and its getItem() gives the string value for
 * that filter. The leading "全部..." entry of each group carries none. Only the status group depends
 * on isDeposit, so deposit and withdrawal lists get different status entries. Time-range values
 * are worked out when getItem() is called, not when the groups are built.
 */
package com.mt.trade.ib.module.main

import android.content.Context

import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.fund.FundSelectable
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.util.DateUtils2
import com.sina.ggt.widget.GroupSelectorView

import java.util.Date

class FundFilterGroupFactory(context: Context) : FundGroupProvider(context) {
    /**
     * A fresh list is built on each call, and the order of the three adds sets each group's
     * position: currency first, status second, date third.
     */
    override fun buildGroups(isDeposit: Boolean): List<GroupSelectorView.SelectItemGroup> {
        val groups = mutableListOf<GroupSelectorView.SelectItemGroup>()
        groups.add(
            GroupSelectorView.SelectItemGroup(
                listOf(
                    GroupSelectorView.SelectItem("全部币种"),
                    GroupSelectorView.SelectItem("港元        ", HkdCurrencyItem()),
                    GroupSelectorView.SelectItem("美元        ", UsdCurrencyItem())
                )
            )
        )
        // Deposits get three coded statuses and withdrawals get eight, and both lists start with
        // an entry that has no value.
        val statusGroup = GroupSelectorView.SelectItemGroup(
            if (isDeposit) {
                listOf(
                    GroupSelectorView.SelectItem("全部状态"),
                    GroupSelectorView.SelectItem("已提交 ", SubmittedItem()),
                    GroupSelectorView.SelectItem("被驳回 ", RejectedItem()),
                    GroupSelectorView.SelectItem("已入金 ", DepositedItem())
                )
            } else {
                listOf(
                    GroupSelectorView.SelectItem("全部状态"),
                    GroupSelectorView.SelectItem("申请中 ", ApplyingItem()),
                    GroupSelectorView.SelectItem("出金失败", WithdrawFailedItem()),
                    GroupSelectorView.SelectItem("取消中 ", CancellingItem()),
                    GroupSelectorView.SelectItem("已取消 ", CancelledItem()),
                    GroupSelectorView.SelectItem("处理中 ", ProcessingItem()),
                    GroupSelectorView.SelectItem("出金成功", WithdrawSuccessItem()),
                    GroupSelectorView.SelectItem("汇款被退回", RemittanceReturnedItem()),
                    GroupSelectorView.SelectItem("资金划转中", TransferInProgressItem())
                )
            }
        )
        groups.add(statusGroup)
        groups.add(GroupSelectorView.SelectItemGroup(listOf(
            GroupSelectorView.SelectItem("近一周", object : FundSelectable {
                // The anonymous object calls formatDateRange on every getItem(), so the range
                // follows the current clock rather than the moment the groups were built.
                override fun getItem(): String = formatDateRange(6)
            }),
            GroupSelectorView.SelectItem("近一个月", object : FundSelectable {
                override fun getItem(): String = formatDateRange(30)
            }),
            GroupSelectorView.SelectItem("近三个月", object : FundSelectable {
                override fun getItem(): String = formatDateRange(90)
            })
        )))
        return groups
    }

    // "start|end" date range reaching back the given number of days from now
    private fun formatDateRange(days: Int): String {
        val now = Date().time
        // days * 86400 is done in Int before the Long multiply. For 90 that gives 7,776,000, well
        // inside Int range.
        val start = now - days * 86400 * 1000L
        return DateUtils2.formatMillis(start, "yyyy-MM-dd") +
                "|" + DateUtils2.formatMillis(now, "yyyy-MM-dd")
    }

    class HkdCurrencyItem : FundSelectable {
        override fun getItem(): String {
            return TradeCurrency.HKD.type
        }
    }

    class UsdCurrencyItem : FundSelectable {
        override fun getItem(): String {
            return TradeCurrency.USD.type
        }
    }

    /**
     * Status items return fixed code strings, and the deposit and withdrawal lists reuse the same
     * strings ("0", "6", "13") under different labels. A value therefore only has meaning together
     * with the isDeposit flag that built the group.
     */
    class SubmittedItem : FundSelectable {
        override fun getItem(): String {
            return "0"
        }
    }

    class RejectedItem : FundSelectable {
        override fun getItem(): String {
            return "6"
        }
    }

    class DepositedItem : FundSelectable {
        override fun getItem(): String {
            return "13"
        }
    }

    class ApplyingItem : FundSelectable {
        override fun getItem(): String {
            return "0"
        }
    }

    class WithdrawFailedItem : FundSelectable {
        override fun getItem(): String {
            return "6"
        }
    }

    class CancellingItem : FundSelectable {
        override fun getItem(): String {
            return "2"
        }
    }

    class CancelledItem : FundSelectable {
        override fun getItem(): String {
            return "3"
        }
    }

    class ProcessingItem : FundSelectable {
        override fun getItem(): String {
            return "9"
        }
    }

    class WithdrawSuccessItem : FundSelectable {
        override fun getItem(): String {
            return "13"
        }
    }

    class RemittanceReturnedItem : FundSelectable {
        override fun getItem(): String {
            return "8"
        }
    }

    class TransferInProgressItem : FundSelectable {
        override fun getItem(): String {
            return "7"
        }
    }
}
