/*
 * Binds each AyersOrder to one row of item_exchange_history, showing its date and time, exchange
 * direction and amounts, reject reason, status text and icon, and a cancel button. Amounts depend
 * on the current account type: AYERS accounts read the stored in and out amounts, and other
 * accounts compute the HKD side from qty and execPrice. The cancel button appears only for AYERS
 * orders with status "0". Tapping it sends a cancelExchange request, and on success the adapter
 * changes the item's status in place and rebinds that row.
 */
package com.velretro.trade.module.exchange

import com.mt.trade.base.util.TradeUtils
import com.nortevio.nbframework.extensions.execute
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import java.math.BigDecimal
import java.text.SimpleDateFormat

class FundExchangeHistoryAdapter :
    BaseQuickAdapter<AyersOrder, BaseViewHolder>(R.layout.item_exchange_history) {
    /**
     * Null holders or items are skipped. All other rows are filled in order: timestamp, amounts,
     * reason, cancel listener, status, then cancel-button visibility.
     */
    override fun convert(holder: BaseViewHolder?, item: AyersOrder?) {
        if (holder == null || item == null) return
        if (!item.updatedTime.isNullOrEmpty()) {
            // SimpleDateFormat.parse throws ParseException when the text does not match this
            // pattern. Rows with a null or empty time show a blank date and time.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.updatedTime)
            // The output pattern has exactly one space, so splitting on it always yields two
            // parts: list[0] is the slash-separated date and list[1] is the time.
            val dateStr = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)
            val list = dateStr.split(" ")
            holder.setText(R.id.tv_time, list[1])
            holder.setText(R.id.tv_date, list[0])
        } else {
            holder.setText(R.id.tv_time, "")
            holder.setText(R.id.tv_date, "")
        }
        // For AYERS accounts both amounts come straight from exchangeIn and exchangeOut. A bsFlag
        // of "B" labels the incoming side USD and the outgoing side HKD, and any other flag swaps
        // the two currencies.
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            if (item.bsFlag == "B") {
                holder.setText(R.id.tv_direction, "港元兑美元")
                holder.setText(R.id.tv_exchange_in, "+${TradeUtils.formatStringGrouped(item.exchangeIn, 2)}USD")
                holder.setText(R.id.tv_exchange_out, "-${TradeUtils.formatStringGrouped(item.exchangeOut, 2)}HKD")
            } else {
                holder.setText(R.id.tv_direction, "美元兑港元")
                holder.setText(R.id.tv_exchange_out, "-${TradeUtils.formatStringGrouped(item.exchangeOut, 2)}USD")
                holder.setText(R.id.tv_exchange_in, "+${TradeUtils.formatStringGrouped(item.exchangeIn, 2)}HKD")
            }
        } else {
            // For other accounts qty is always the USD side, and the HKD side is qty times
            // execPrice.
            if (item.bsFlag == "B") {
                holder.setText(R.id.tv_direction, "港元兑美元")
                holder.setText(R.id.tv_exchange_in, "+${TradeUtils.formatStringGrouped(item.qty, 2)}USD")
                item.execPrice?.let {
                    // BigDecimal keeps the product exact before it is turned into a Double for
                    // formatting. For example, qty 100 and execPrice 7.8 give 780. When execPrice
                    // is null this block is skipped and the HKD text is not set.
                    val out = BigDecimal(item.qty).multiply(BigDecimal(item.execPrice))
                    holder.setText(R.id.tv_exchange_out, "-${TradeUtils.formatGrouped(out.toDouble(), 2)}HKD")
                }
            } else {
                holder.setText(R.id.tv_direction, "美元兑港元")
                holder.setText(R.id.tv_exchange_out, "-${TradeUtils.formatStringGrouped(item.qty, 2)}USD")
                item.execPrice?.let {
                    val out = BigDecimal(item.qty).multiply(BigDecimal(item.execPrice))
                    holder.setText(R.id.tv_exchange_in, "+${TradeUtils.formatGrouped(out.toDouble(), 2)}HKD")
                }
            }
        }
        // In this adapter library a true flag makes the view VISIBLE and false makes it GONE, so
        // the reason row shows only when rejectReason has text. The reason text is written only in
        // that case.
        holder.setGone(R.id.rl_reason,item.rejectReason.isNullOrEmpty().not())
        if(item.rejectReason.isNullOrEmpty().not()){
            holder.setText(R.id.tv_reason,"失败原因:${item.rejectReason}")
        }

        holder.setGone(R.id.divider, holder.adapterPosition == itemCount - 1)

        // The listener is set again on every bind, so it always captures the item currently bound
        // to this row. item.id!! throws if the order has no id.
        holder.getView<TextView>(R.id.tvRepeal)?.setOnClickListener {
            TradeAccountManager.getRepositoryOrInit().getRepository().cancelExchange(item.id!!).execute(null) {
                onSuccess {
                    val ayersResult = it
                    if (ayersResult.isSuccess()) {
                        // Mark the order as cancelled locally once the request succeeds
                        val index = data.indexOf(item)
                        val accountReportItem = item
                        accountReportItem.orderStatus = "-2"
                        if (index >= 0) notifyItemChanged(index)
                    } else {
                        // On failure a toast is shown only when the result carries a non-empty
                        // message.
                        ayersResult.message?.takeIf { text ->
                            text?.isNotEmpty() ?: false
                        }?.let { text ->
                            PriceFormatter.showToast(text)
                        }
                    }
                }
            }
        }


        // "REJ" and "CAN" also force the reason row visible, overriding the reason check above.
        when (item.orderStatus) {
            "REJ" -> {
                holder.setText(R.id.tv_status, "兑换失败")
                holder.setGone(R.id.rl_reason,true)
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_failed)
            }
            "CAN" -> {
                holder.setText(R.id.tv_status, "兑换失败")
                holder.setGone(R.id.rl_reason,true)
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_failed)
            }
            "FEX" -> {
                holder.setText(R.id.tv_status, "已兑换")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_success_blue)
            }
            "Q" -> {
                holder.setText(R.id.tv_status, "兑换中")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_applying)
            }
            "SUB" -> {
                holder.setText(R.id.tv_status, "兑换中")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_applying)
            }
            "0" -> {
                holder.setText(R.id.tv_status, "申请中")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_applying)
            }
            "1" -> {
                holder.setText(R.id.tv_status, "处理中")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_applying)
            }
            "2" -> {
                holder.setText(R.id.tv_status, "兑换成功")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_success_blue)
            }
            "3" -> {
                holder.setText(R.id.tv_status, "兑换成功")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_success_blue)
            }
            "-1" -> {
                holder.setText(R.id.tv_status, "兑换失败")
                holder.setImageResource(R.id.iv_status, R.drawable.ic_captical_failed)
            }
            "-2"->{
                holder.setText(R.id.tv_status, "已撤销")
                holder.setImageResource(R.id.iv_status, R.mipmap.ic_cancel_1)
            }
        }
        // This runs after the listener is attached, so the button exists on every row but stays
        // clickable only on AYERS orders whose status is "0".
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS && (item.orderStatus == "0")) {
            holder.getView<TextView>(R.id.tvRepeal).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tvRepeal).visibility = View.GONE
        }
    }
}
