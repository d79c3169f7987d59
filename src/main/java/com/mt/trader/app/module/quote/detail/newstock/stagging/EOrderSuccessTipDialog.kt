/*
 * Shows a bottom popup built from layout_eorder_success_tip; onCreate fills the content text from
 * yz_appoint_success_tip and makes the iKnow button dismiss the popup.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.velretro.trade.R

class EOrderSuccessTipDialog(context: Context) : BottomPopupView(context) {

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        // content comes from com.velretro.trade.R; the other ids come from com.mt.trader.app.R.
        val content = findViewById<TextView>(R.id.content)
        content.text = resources.getString(com.mt.trader.app.R.string.yz_appoint_success_tip)
        findViewById<Button>(com.mt.trader.app.R.id.iKnow).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return com.mt.trader.app.R.layout.layout_eorder_success_tip
    }
}
