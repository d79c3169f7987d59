/*
 * Shows a dialog for choosing between the CASH and STK options of a StockSelectionData, with each
 * option's expected profit from StockSelectionData.getProfit. Checking a radio button records the
 * choice, and confirm passes it to onSelectedListener only when one exists; both buttons dismiss.
 * When data already has an stkOption, the title and confirm wording change and the matching radio
 * button is checked up front.
 */
package com.velretro.trade.module.selection

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import com.mt.trade.base.data.entity.StkOption
import com.mt.trade.base.data.entity.StockSelectionData
import com.velretro.trade.R
import com.sina.ggt.widget.bindView
import org.jetbrains.anko.sdk27.coroutines.onClick

class StkSelectionDialog(
    context: Context,
    private val data: StockSelectionData
) : Dialog(context, R.style.CommonDialog) {

    private val cancel by bindView<TextView>(R.id.common_dialog_left_action)
    private val confirm by bindView<TextView>(R.id.common_dialog_right_action)
    private val title by bindView<TextView>(R.id.common_dialog_title)
    private val radioGroup by bindView<RadioGroup>(R.id.rg_type)
    private val tvCash by bindView<TextView>(R.id.tv_cash)
    private val tvStk by bindView<TextView>(R.id.tv_stk)

    private var selectedOption: StkOption? = null

    var onSelectedListener: ((StkOption) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stk_selection_dialog)
        // Any checked id other than rb_cash, rb_stock included, is recorded as STK.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedOption = if (checkedId == R.id.rb_cash) StkOption.CASH else StkOption.STK
        }
        cancel.onClick {
            dismiss()
        }
        confirm.onClick {
            // the listener is only told about an explicit choice
            if (selectedOption != null) {
                onSelectedListener?.invoke(selectedOption!!)
            }
            dismiss()
        }
        tvCash.text = "预计收益${StockSelectionData.getProfit(data, StkOption.CASH)}"
        tvStk.text = "预计收益${StockSelectionData.getProfit(data, StkOption.STK)}"
        title.text = if (data.stkOption != null) "修改分红方式" else "选择分红方式"
        confirm.text = if (data.stkOption != null) "修改" else "提交"
        // The radio button is checked only after the listener above is installed, so the check
        // also sets selectedOption; confirming without touching the buttons reports the existing
        // option again.
        data.stkOption?.let { option ->
            when (option) {
                StkOption.CASH -> {
                    radioGroup.check(R.id.rb_cash)
                }
                StkOption.STK -> {
                    radioGroup.check(R.id.rb_stock)
                }
                else -> {}
            }
        }
    }

}
