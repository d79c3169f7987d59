/*
 * Dialog that lists up to two service phone numbers; tapping a number opens the dialer with it
 * filled in and closes the dialog. The content view is inflated in onCreate, and initView then
 * wires the cancel button and each number row. A row whose number is empty gets no text and no
 * click handler.
 */
package com.sina.ggt.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.nortevio.support.core.utils.CenterToastUtils

class ServiceTelephoneDialog(context: Activity, private var tel_01: String = "", private var tel_02: String = "") : Dialog(context, R.style.BaseDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = layoutInflater.inflate(R.layout.layout_service_dialog, null, false)
        setContentView(contentView)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        val tel01 = contentView.findViewById<TextView>(R.id.tel01)
        // Only a non-empty number is filled in and made clickable, and the whole frame around it
        // takes the tap.
        if (!TextUtils.isEmpty(tel_01)) {
            tel01.visibility = View.VISIBLE
            tel01.text = tel_01
            contentView.findViewById<FrameLayout>(R.id.fl_tel01).setOnClickListener {
                dialPhone(tel_01)
                dismiss()
            }
        }
        val tel02 = contentView.findViewById<TextView>(R.id.tel02)
        if (!TextUtils.isEmpty(tel_02)) {
            tel02.visibility = View.VISIBLE
            tel02.text = tel_02
            contentView.findViewById<FrameLayout>(R.id.fl_tel02).setOnClickListener {
                dialPhone(tel_02)
                dismiss()
            }
        }
    }

    //拨打电话
    private fun dialPhone(number: String) {
        // ACTION_DIAL only fills in the dialer and does not place the call, so no call permission
        // is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:" + number)
        intent.data = data
        // With no app to handle the dial intent, startActivity would throw, so a toast is shown
        // instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            CenterToastUtils.showToast(context, "无可用拨号应用")
        }
    }
}
