/*
 * Bottom-sheet dialog that lets the user pick one of three account types: the HK, US and MC
 * constants from BankCardInfo. It reports the choice through the listener lambda. onCreate wires
 * each row to dismiss the dialog and then emit its constant. It also hides all three check icons
 * and enables only the label that matches selectedAccType. onStart sizes and anchors the window.
 * Set listener before a row is tapped, or the choice is lost and the tap only closes the dialog.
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

class AccountTypeDialog(context: Context, private val selectedAccType: String) : Dialog(context, R.style.CommonDialog) {

    /**
     * Receives the chosen type constant; while null, row taps just dismiss.
     */
    var listener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_pic_acc_type_dlg)

        findViewById<LinearLayout>(R.id.ll_hk_type).setOnClickListener {
            dismiss()
            listener?.invoke(BankCardInfo.HK)
        }
        findViewById<LinearLayout>(R.id.ll_us_type).setOnClickListener {
            dismiss()
            listener?.invoke(BankCardInfo.US)
        }
        findViewById<LinearLayout>(R.id.ll_multi_type).setOnClickListener {
            dismiss()
            listener?.invoke(BankCardInfo.MC)
        }

        findViewById<ImageView>(R.id.iv_hk).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_us).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_mc).visibility = View.GONE

        // An empty or unmatched type leaves every label in its layout-default enabled state. The
        // mapping is HK to tv_1, US to tv_2 and MC to tv_3. For example, US enables tv_2 and
        // disables tv_1 and tv_3.
        if (selectedAccType.isEmpty()) return
        when (selectedAccType) {
            BankCardInfo.HK -> {
                findViewById<AutoFontTextView>(R.id.tv_1).isEnabled = true
                findViewById<AutoFontTextView>(R.id.tv_2).isEnabled = false
                findViewById<AutoFontTextView>(R.id.tv_3).isEnabled = false
            }

            BankCardInfo.US -> {
                findViewById<AutoFontTextView>(R.id.tv_2).isEnabled = true
                findViewById<AutoFontTextView>(R.id.tv_1).isEnabled = false
                findViewById<AutoFontTextView>(R.id.tv_3).isEnabled = false
            }

            BankCardInfo.MC -> {
                findViewById<AutoFontTextView>(R.id.tv_3).isEnabled = true
                findViewById<AutoFontTextView>(R.id.tv_2).isEnabled = false
                findViewById<AutoFontTextView>(R.id.tv_1).isEnabled = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is the first element of getScreenSize, and height is a fixed 240 dp converted to
        // pixels by dip2px. The window is pinned to the bottom centre.
        window?.setLayout(DisplayUtils.getScreenSize(context)[0], DisplayUtils.dip2px(context, 240f))
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }
}
