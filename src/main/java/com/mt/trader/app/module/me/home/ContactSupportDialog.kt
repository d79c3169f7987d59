/*
 * A bottom popup on the contact-support layout offers three actions: dialing the support number,
 * copying a fixed text to the clipboard with a toast, and closing. onCreate looks up the three
 * views after super.onCreate and wires their click listeners. The dial path checks CALL_PHONE and
 * requests it first when it is missing. Both routes end in callSupportNumber, which dials and then
 * dismisses the popup.
 */
package com.mt.trader.app.module.me.home

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import app.util.dialPhone

import com.nortevio.nbframework.permission.PermissionRequester
import com.lxj.xpopup.core.BottomPopupView
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ToastUtils

class ContactSupportDialog(context: Context) : BottomPopupView(context) {
    /**
     * These views are null until onCreate finds them, and the safe calls skip binding for any id
     * the layout lacks.
     */
    private var callTelView: AutoFontTextView? = null
    private var copyPublishView: AutoFontTextView? = null
    private var cancelView: AutoFontTextView? = null

    /**
     * 返回自定义弹窗的布局
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_contact_support
    }

    /**
     * 初始化弹窗内容并绑定点击事件
     */
    override fun onCreate() {
        super.onCreate()
        callTelView = findViewById<AutoFontTextView?>(R.id.call_contact_tel)
        copyPublishView = findViewById<AutoFontTextView?>(R.id.tv_copy_publish)
        cancelView = findViewById<AutoFontTextView?>(R.id.btn_cancel)
        callTelView?.setOnClickListener {
            // When CALL_PHONE is already granted the dial runs at once; otherwise it waits for the
            // requester's answer, and only a true result dials, so a denial leaves the popup open.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                PermissionRequester.with(context)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(object : SessionEventHandler<Boolean?>() {
                        override fun onNext(aBoolean: Boolean?) {
                            if (aBoolean!!) {
                                callSupportNumber()
                            }
                        }
                    })
            } else {
                callSupportNumber()
            }
        }
        copyPublishView?.setOnClickListener {
            val cbm =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val cipData = ClipData.newPlainText("Label", "示例财经")
            cbm.setPrimaryClip(cipData)
            ToastUtils.show("已复制，请至微信添加", 17)
        }
        cancelView?.setOnClickListener {
            dismiss()
        }

    }

    private fun callSupportNumber() {
        val tel = resources.getString(R.string.tel_contact_support)
        dialPhone(tel, context)
        dismiss()
    }
}
