/*
 * Binds each DailyBillWrapper row of the daily statement list into the shared statement item
 * layout. Each row gets a year-month header, shown only on header rows and only while
 * headerVisible is true. It also gets the day of the month, a fixed label, and a click hook on the
 * row container.
 */
package com.velretro.trade.module.fund

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.trade.R

class MyDailyStatementAdapter : BaseQuickAdapter<DailyBillWrapper, BaseViewHolder>(R.layout.item_monthly_statement_item) {

    /**
     * When false, the header is hidden on every row, including rows flagged isHeader.
     */
    var headerVisible: Boolean = true

    override fun convert(helper: BaseViewHolder?, item: DailyBillWrapper?) {
        helper ?: return
        item ?: return
        val tvHeader = helper.getView<View>(R.id.tv_header)
        val headerText = "年月"

        if (item.isHeader && headerVisible) {
            // Reads sendMonth as yyyyMM digits, so 202403 gives 2024年03月. A value too short to cut
            // throws, and the header falls back to the bare label.
            helper.setText(R.id.tv_header, try {
                "${item.dailyBill.sendMonth.toString().substring(0, 4)}年${item.dailyBill.sendMonth.toString().substring(4, 6)}月"
            } catch (e: Exception) {
                headerText
            })
            tvHeader.visibility = View.VISIBLE
        } else {
            tvHeader.visibility = View.GONE
        }

        // Takes characters 6 to 8 of sendMonthDaily, so 20240315 gives 15. A shorter value leaves
        // the day blank.
        val day = try {
           item.dailyBill.sendMonthDaily.toString().substring(6,8)
        } catch (e: Exception) {
            ""
        }

        helper.setText(R.id.tv_1, day)
        helper.setText(R.id.tv_name, "日结单")
        helper.addOnClickListener(R.id.cl_container)

    }
}
