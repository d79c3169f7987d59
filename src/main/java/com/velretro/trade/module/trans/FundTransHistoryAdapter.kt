/*
 * Binds each TransRecord into an item_trans_history row showing its update time, direction,
 * amount, currency and status.
 */
package com.velretro.trade.module.trans

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R

class FundTransHistoryAdapter : BaseQuickAdapter<TransRecord, BaseViewHolder>(R.layout.item_trans_history) {

    override fun convert(helper: BaseViewHolder, item: TransRecord) {
        item.updateTime
        // The same updateTime is formatted twice, once as time of day and once as a date.
        helper.setText(R.id.tv_time, DateUtils2.formatMillis(item.updateTime, "HH:mm:ss"))
        helper.setText(R.id.tv_date, DateUtils2.formatMillis(item.updateTime, "yyyy/MM/dd"))
        // Direction 1 shows securities-to-futures. Every other value shows futures-to-securities.
        if (item.transDirection == 1) {
            helper.setText(R.id.tv_direction, "证券转期货")
        } else {
            helper.setText(R.id.tv_direction, "期货转证券")
        }
        helper.setText(R.id.tv_money, TradeUtils.formatStringGrouped(item.transAmount, 2).toString())
        helper.setText(R.id.tv_ccy, item.transCurrency.toString())
        // ibStatus picks the label: 10 is in progress, 40 is success and anything else is failed.
        // The separate status field picks the icon from the same codes, so label and icon can
        // disagree.
        when (item.ibStatus) {
            10 -> {
                helper.setText(R.id.tv_status, "划转中")
            }
            40 -> {
                helper.setText(R.id.tv_status, "划转成功")
            }
            else -> helper.setText(R.id.tv_status, "划转失败")
        }

        when (item.status) {
            10 -> {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_captical_applying)
            }
            40 -> {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_success_blue)
            }
            else -> helper.setImageResource(R.id.iv_status, R.drawable.ic_captical_failed)
        }
    }
}
