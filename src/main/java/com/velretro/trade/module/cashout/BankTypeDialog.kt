/*
 * Bottom-sheet dialog for choosing a bank type: the HK, CN or NRB constants from BankCardInfo. It
 * returns the choice through listener. The CN row is shown only when cnVisible is true, and the
 * same flag picks the window height in onStart, so the two must stay in step. Each row tap
 * dismisses the dialog and then invokes the listener, while the cancel text only dismisses. The
 * incoming selectedBankType enables its matching label and disables the other two.
 */
package com.velretro.trade.module.cashout

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mt.trade.base.data.entity.BankCardInfo
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class BankTypeDialog(context: Context, private val selectedBankType: String, private val cnVisible: Boolean) : Dialog(context, R.style.CommonDialog) {

    var listener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_pick_bank_type_dlg)

        findViewById<LinearLayout>(R.id.ll_hk_type).setOnClickListener {
            dismiss()
            listener?.invoke(BankCardInfo.HK_BANK_TYPE)
        }
        findViewById<LinearLayout>(R.id.ll_cn_type).setOnClickListener {
            dismiss()
            listener?.invoke(BankCardInfo.CN_BANK_TYPE)
        }
        findViewById<LinearLayout>(R.id.ll_out_type).setOnClickListener {
            dismiss()
            listener?.invoke(BankCardInfo.NRB_BANK_TYPE)
        }

        findViewById<AutoFontTextView>(R.id.tv_cancel).onClick {
            dismiss()
        }

        // GONE removes the CN row's space as well as hiding it, which the smaller height chosen in
        // onStart depends on.
        findViewById<LinearLayout>(R.id.ll_cn_type).visibility = if (cnVisible) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.iv_hk).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_cn).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_out).visibility = View.GONE

        if (selectedBankType.isEmpty()) return
        // Labels do not follow the row order here: CN maps to tv_1, HK to tv_2 and NRB to tv_3.
        // Any other value leaves the labels as they are.
        when (selectedBankType) {
            BankCardInfo.CN_BANK_TYPE -> {
                findViewById<AutoFontTextView>(R.id.tv_1).isEnabled = true
                findViewById<AutoFontTextView>(R.id.tv_2).isEnabled = false
                findViewById<AutoFontTextView>(R.id.tv_3).isEnabled = false
            }
            BankCardInfo.HK_BANK_TYPE -> {
                findViewById<AutoFontTextView>(R.id.tv_2).isEnabled = true
                findViewById<AutoFontTextView>(R.id.tv_1).isEnabled = false
                findViewById<AutoFontTextView>(R.id.tv_3).isEnabled = false
            }
            BankCardInfo.NRB_BANK_TYPE -> {
                findViewById<AutoFontTextView>(R.id.tv_3).isEnabled = true
                findViewById<AutoFontTextView>(R.id.tv_2).isEnabled = false
                findViewById<AutoFontTextView>(R.id.tv_1).isEnabled = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The height is 287.5 dp when the CN row is visible and 231.5 dp when it is hidden, a
        // difference of 56 dp.
        window?.setLayout(DisplayUtils.getScreenSize(context)[0], DisplayUtils.dip2px(context, if (cnVisible) 287.5f else 231.5f))
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }
}
