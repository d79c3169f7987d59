/*
 * Binds each MonthlyBillWrapper row into the shared statement item layout. Header rows show the
 * year taken from sendMonth. Every row shows the month number without a leading zero, reveals
 * tv_2, sets a fixed label and hooks clicks on the container.
 */
package com.velretro.trade.module.fund

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.trade.R

class MyMonthlyStatementAdapter : BaseQuickAdapter<MonthlyBillWrapper, BaseViewHolder>(R.layout.item_monthly_statement_item) {

    override fun convert(helper: BaseViewHolder?, item: MonthlyBillWrapper?) {
        helper ?: return
        item ?: return
        val tvHeader = helper.getView<View>(R.id.tv_header)
        val headerText = "年"

        if (item.isHeader) {
            // Takes the first four digits of sendMonth, so 202403 gives 2024年. A value too short
            // to cut falls back to the bare label.
            helper.setText(R.id.tv_header, try {
                "${item.monthlyBill.sendMonth.toString().substring(0, 4)}年"
            } catch (e: Exception) {
                headerText
            })
            tvHeader.visibility = View.VISIBLE
        } else {
            tvHeader.visibility = View.GONE
        }

        val month = try {
            // Takes digits 4 to 6 and drops a leading zero, so 202403 gives 3 and 202411 gives 11.
            // A short value leaves it blank.
            val str = item.monthlyBill.sendMonth.toString().substring(4,6)
            (if (str.startsWith("0")) str.substring(1,2) else str).toString()
        } catch (e: Exception) {
            ""
        }

        helper.setText(R.id.tv_1, month)
        helper.setVisible(R.id.tv_2, true)
        helper.setText(R.id.tv_name, "月结单")
        helper.addOnClickListener(R.id.cl_container)

    }
}
