/*
 * Binds each IpoApply record to a row of the application history list. A row shows the name, code,
 * status with an optional icon, subscription type, quantity and HKD amount, plus a date whose
 * meaning depends on the status. It also has a collapsible breakdown: the charge, and for non-cash
 * types the own and financed amounts and interest. Row state is written onto the item itself in
 * canExpaned and expaned. Detail and cancel taps go to the external listener, and each tap on the
 * amount area sends an analytics event coded by the two mappers at the end.
 */
package com.velretro.trade.module.ipo

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.IpoApply
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper

/**
 * @desc 新股申购记录列表Adapter
 */
class IpoApplyHistoryAdapter : BaseQuickAdapter<IpoApply, BaseViewHolder>(R.layout.item_ipo_apply_history) {

    /**
     * Implemented by the host to act on row buttons; the adapter only passes the tapped item.
     */
    interface ActionListener {
        fun onDetailClick(ipoApply: IpoApply)
        fun onCancelClick(ipoApply: IpoApply)
    }

    /**
     * While this is null, detail and cancel taps do nothing.
     */
    var listener: ActionListener? = null

    override fun convert(helper: BaseViewHolder, item: IpoApply) {
        val resources = helper.itemView.resources

        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_symbol, item.productCode)
        helper.setText(R.id.tv_status, item.applyStatus.text)
        // A cash row can expand only when its detail has a non-empty charge, while other types
        // always can; for example, a cash item with a null ipoDetail gets false.
        item.canExpaned = when (item.buyType) {
            IpoApply.TYPE.CASH -> !TextUtils.isEmpty(item.ipoDetail?.charge)
            else -> true
        }
        // The expand arrow is visible only for expandable rows.
        helper.setGone(R.id.iv_expaned, item.canExpaned!!)

        val textView = helper.getView<TextView>(R.id.tv_status)
        val drawableId: Int
        when (item.applyStatus) {
            IpoApply.STATUS.WINNING -> drawableId = R.drawable.ic_stk_sel_succ
            IpoApply.STATUS.NOT_WINNING -> drawableId = R.drawable.ic_status_fail
            else -> drawableId = R.drawable.ic_stk_sel_apply
        }
        // Winning and not-winning rows drop the icon even though one was picked, so only the other
        // statuses show ic_stk_sel_apply beside the text.
        if (drawableId == 0 || item.applyStatus == IpoApply.STATUS.NOT_WINNING || item.applyStatus == IpoApply.STATUS.WINNING) {
            textView.setCompoundDrawables(null, null, null, null)
        } else {
            val drawable = resources.getDrawable(drawableId)
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, w, h)
            textView.setCompoundDrawables(drawable, null, null, null)
        }
        if (item.applyStatus == IpoApply.STATUS.WINNING) {
            // Replaces the status text set above with the allotted quantity; for example,
            // actualQty 500 gives 中签500股.
            helper.setText(R.id.tv_status, "中签" + item.actualQty + "股")
        }
        helper.setText(R.id.tv_type, item.buyType.text)
        helper.setText(R.id.tv_qty, item.qty.toString() + "股")
        // A null amount is formatted as 0.0.
        helper.setText(R.id.tv_amount, TradeUtils.formatGrouped((item.amount?.toDouble() ?: 0.0), 2) + "港元")
        val cancel = helper.getView<TextView>(R.id.tv_cancel)
        // The cancel button appears only for APPLYING items that cancellable() allows. Its
        // listener is set again on each bind because row views are reused.
        if (item.applyStatus == IpoApply.STATUS.APPLYING && item.cancellable()) {
            cancel.visibility = View.VISIBLE
            cancel.setOnClickListener {
                listener?.onCancelClick(item)
            }
        } else {
            cancel.visibility = View.GONE
        }
        helper.getView<TextView>(R.id.tv_detail).setOnClickListener {
            listener?.onDetailClick(item)
        }

        // Every bind resets the item to collapsed, so a row that scrolls away and back loses its
        // expanded state.
        item.expaned = false
        helper.setGone(R.id.rl_financing_info, false)
        helper.setImageResource(R.id.iv_expaned, R.drawable.ic_down_gray)

        if (item.ipoDetail != null) {
            // The charge is computed by IpoTradeCalculator from the detail and the item.
            helper.setText(R.id.tv_charge, TradeUtils.formatGrouped(IpoTradeCalculator.calcCharge(item.ipoDetail!!, item), 2) + "港元")
        }

        // The date label and value start visible, and each status case hides both when there is no
        // detail to read a date from.
        helper.setGone(R.id.date, true)
        helper.setGone(R.id.tv_date, true)
        when (item.applyStatus) {
            // APPLYING shows the close time including hour and minute. PROCESSING shows the
            // allotment date, and settled statuses show the listing date.
            IpoApply.STATUS.APPLYING -> {
                helper.setText(R.id.date, "预计扣款")
                if (item.ipoDetail != null) {
                    helper.setText(R.id.tv_date, DateUtils2.formatMillis(
                            DateUtils2.parseDateTimeMillis(item.ipoDetail?.closeTime), "yyyy/MM/dd HH:mm"))
                } else {
                    helper.setGone(R.id.date, false)
                    helper.setGone(R.id.tv_date, false)
                }
            }
            IpoApply.STATUS.PROCESSING -> {
                helper.setText(R.id.date, "公布中签")
                if (item.ipoDetail != null) {
                    helper.setText(R.id.tv_date, DateUtils2.formatMillis(
                            DateUtils2.parseDateMillis(item.ipoDetail?.allotDate), "yyyy/MM/dd"))
                } else {
                    helper.setGone(R.id.date, false)
                    helper.setGone(R.id.tv_date, false)
                }
            }
            IpoApply.STATUS.WINNING, IpoApply.STATUS.NOT_WINNING -> {
                helper.setText(R.id.date, "上市日期")
                if (item.ipoDetail != null) {
                    helper.setText(R.id.tv_date, DateUtils2.formatMillis(
                            DateUtils2.parseDateMillis(item.ipoDetail?.listingDate), "yyyy/MM/dd"))
                } else {
                    helper.setGone(R.id.date, false)
                    helper.setGone(R.id.tv_date, false)
                }
            }
            else -> {
            }
        }

        // Charge and interest rows start hidden for both types and appear only when the amount
        // area is expanded.
        if (item.buyType == IpoApply.TYPE.CASH) {
            //现金认购
            helper.setGone(R.id.tv_interest, false)
            helper.setGone(R.id.tv_financing_interest, false)
            helper.setGone(R.id.charge, false)
            helper.setGone(R.id.tv_charge, false)
        } else {
            //保证金 融资认购
            helper.setGone(R.id.tv_interest, false)
            helper.setGone(R.id.tv_financing_interest, false)
            // Texts are filled in while hidden, so expanding only needs to change visibility.
            helper.setText(R.id.tv_financing_interest, "预计" + TradeUtils.formatStringGrouped(item.interest, 2) + "港元")
            // The own amount is the amount minus loanAmt, with nulls taken as 0; for example,
            // 10000 and 9000 give 1000 formatted with two decimals.
            helper.setText(R.id.tv_own_amount, TradeUtils.formatGrouped((item.amount?.toDouble() ?: 0.0) - (item.loanAmt?.toDouble() ?: 0.0), 2) + "港元")
            helper.setText(R.id.tv_financing_amount, TradeUtils.formatStringGrouped(item.loanAmt, 2) + "港元")
            helper.setGone(R.id.charge, false)
            helper.setGone(R.id.tv_charge, false)
        }

        // The toggle flips the item's flag and updates this holder's views directly, without
        // notifying the adapter.
        helper.getView<LinearLayout>(R.id.ll_amount).setOnClickListener {
            if (item.canExpaned!!) {
                item.expaned = !item.expaned!!
                helper.setImageResource(R.id.iv_expaned,
                        if (item.expaned!!) R.drawable.ic_up_gray else R.drawable.ic_down_gray)
                if (item.expaned!!) {
                    if (item.buyType == IpoApply.TYPE.CASH) {
                        helper.setGone(R.id.charge, true)
                        helper.setGone(R.id.tv_charge, true)
                    } else {
                        helper.setGone(R.id.rl_financing_info, true)
                        // For financed types, the charge row shows if either the charge or the
                        // loan charge is non-empty.
                        val show = !item.ipoDetail?.charge.isNullOrEmpty() || !item.ipoDetail?.loanCharge.isNullOrEmpty()
                        helper.setGone(R.id.charge, show)
                        helper.setGone(R.id.tv_charge, show)
                        // The interest row is shown only when the interest string is non-empty.
                        if (item.interest.isNullOrEmpty()) {
                            helper.setGone(R.id.tv_interest, false)
                            helper.setGone(R.id.tv_financing_interest, false)
                        } else {
                            helper.setGone(R.id.tv_interest, true)
                            helper.setGone(R.id.tv_financing_interest, true)
                        }
                    }
                } else {
                    if (item.buyType == IpoApply.TYPE.CASH) {
                        helper.setGone(R.id.charge, false)
                        helper.setGone(R.id.tv_charge, false)
                    } else {
                        helper.setGone(R.id.rl_financing_info, false)
                        helper.setGone(R.id.charge, false)
                        helper.setGone(R.id.tv_charge, false)
                        helper.setGone(R.id.tv_interest, false)
                        helper.setGone(R.id.tv_financing_interest, false)
                    }
                }
            }
            // The event is tracked on every tap, including when the row cannot expand.
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_rgnotes_rgmoney")
                    .withParam("type", typeCode(item.buyType))
                    .withParam("state", statusCode(item.applyStatus))
                    .track()
        }
    }

    /**
     * Statuses not listed here, such as TOTAL, are reported as "all".
     */
    private fun statusCode(status: IpoApply.STATUS): String {
        return when (status) {
            IpoApply.STATUS.APPLYING -> "sqz"
            IpoApply.STATUS.PROCESSING -> "clz"
            IpoApply.STATUS.WINNING -> "yzq"
            IpoApply.STATUS.NOT_WINNING -> "wzq"
            else -> "all"
        }
    }

    /**
     * The when has no else, so it covers exactly these three TYPE values, and a new constant will
     * not compile until it is mapped here.
     */
    private fun typeCode(type: IpoApply.TYPE): String {
        return when (type) {
            IpoApply.TYPE.ONE_HAND_LOAN -> "ahand"
            IpoApply.TYPE.LOAN -> "finance"
            IpoApply.TYPE.CASH -> "cash"
        }
    }
}
