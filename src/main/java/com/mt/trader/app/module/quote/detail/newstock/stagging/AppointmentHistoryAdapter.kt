/*
 * Binds one IPO appointment record to each item_appointment_history row. Each row shows the
 * product name, the formatted reserved amount, the creation date and time, and a status label with
 * an icon. The numeric status picks the label and icon, and only status 3 reveals the reason row.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.util.DateUtils2
import com.mt.trader.app.R
import com.mt.trader.app.util.NumberFormatUtil
import com.mt.trader.app.util.TimeUtil
import com.sina.ggt.httpprovider.data.EStaggingResult

class AppointmentHistoryAdapter : BaseQuickAdapter<EStaggingResult, BaseViewHolder>(R.layout.item_appointment_history) {
    override fun convert(helper: BaseViewHolder, item: EStaggingResult) {
        helper.setText(R.id.tv_name,item.productName)
        helper.setText(R.id.tv_amount, NumberFormatUtil.formatMixedAmount(item.reservationAmount.toDouble()))
        // The date and the time below both come from createTime, so they describe the same moment.
        helper.setText(R.id.tv_date,DateUtils2.formatMillis(item.createTime,"yyyy/MM/dd"))
        helper.setText(R.id.tv_time,TimeUtil.formatGmt8Time(item.createTime))
        // Rows are recycled, so the reason row is hidden on every bind first; otherwise a row
        // reused from a failed record would still show the old reason.
        helper.getView<RelativeLayout>(R.id.rl_reason).visibility = View.GONE
        // Statuses 0 (applying) and 1 (processing) share the pending icon, 2 is success, and 3 is
        // failure. Statuses 4 (cancelled) and 5 (expired) share the cancel icon.
        when(item.status){
            0 -> {
                helper.setText(R.id.tv_status,"申请中")
                helper.setImageResource(R.id.iv_status,R.mipmap.icon_appointing)
            }
            1 -> {
                helper.setText(R.id.tv_status,"处理中")
                helper.setImageResource(R.id.iv_status,R.mipmap.icon_appointing)
            }
            2 -> {
                helper.setText(R.id.tv_status,"预约成功")
                helper.setImageResource(R.id.iv_status, R.mipmap.icon_appoint_success)
            }
            // This is the only branch that shows rl_reason; it puts a failure-reason label in
            // front of the record's reason text.
            3 -> {
                helper.getView<RelativeLayout>(R.id.rl_reason).visibility = View.VISIBLE
                helper.setText(R.id.tv_status,"预约失败")
                helper.setImageResource(R.id.iv_status, R.mipmap.icon_appoint_failed)
                helper.setText(R.id.tv_reason,"失败原因:${item.reason}")
            }
            4 -> {
                helper.setText(R.id.tv_status,"已取消")
                helper.setImageResource(R.id.iv_status,R.mipmap.ic_cancel_1)
            }
            5 -> {
                helper.setText(R.id.tv_status,"预约过期")
                helper.setImageResource(R.id.iv_status,R.mipmap.ic_cancel_1)
            }
        }
    }
}
