/*
 * Shows a centered dialog that asks the user to turn on fingerprint login. Taps on its cancel and
 * confirm views go through one shared click listener to the OpenListener most recently passed to
 * setListener. Touching outside the dialog does not close it.
 */
package rjhy.app.base.android.fingerprint.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import rjhy.app.base.android.fingerprint.R

/**
 *@function  指纹开启弹窗
 * */
class FingerprintOpenDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    private var listener: OpenListener? = null

    /**
     * Dispatches by view id. Because of the null check, clicks do nothing until setListener has
     * been called.
     */
    private val clickListener = View.OnClickListener { v ->
        if (listener != null) {
            when (v.id) {
                R.id.tv_cancel -> listener!!.onCancel(v)
                R.id.tv_confirm -> listener!!.onConfirm(v)
            }
        }
    }

    init {
        setContentView(R.layout.dialog_fingerprint_open)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)

        findViewById<View>(R.id.tv_cancel).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_confirm).setOnClickListener(clickListener)
    }

    fun setListener(listener: OpenListener) {
        this.listener = listener
    }

    /**
     * 弹窗回调
     */
    interface OpenListener {
        fun onConfirm(view: View)

        fun onCancel(view: View)
    }

    /**
     * A back press ends in cancel(), which dismisses the dialog but does not call
     * OpenListener.onCancel.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancel()
    }
}
