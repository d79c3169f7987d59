/*
 * Shows a centered fingerprint verification dialog whose message text and color callers can change
 * after construction through setContent and setContentColor. Three views share one click listener
 * that reports to the VerifyListener given to setListener. The plain cancel view and the password
 * cancel view both report onCancel, and the password confirm view reports onConfirm. Clicks are
 * ignored until a listener is set, and touching outside does not close the dialog.
 */
package rjhy.app.base.android.fingerprint.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import rjhy.app.base.android.fingerprint.R

/**
 * @function 指纹验证弹窗
 * */
class FingerprintVerifyDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    private var listener: VerifyListener? = null

    /**
     * Both cancel ids call the same onCancel, so a receiver that needs to tell them apart must
     * check view.id.
     */
    private val clickListener = View.OnClickListener { v ->
        if (listener != null) {
            when (v.id) {
                R.id.tv_cancel -> listener!!.onCancel(v)
                R.id.tv_password_cancel -> listener!!.onCancel(v)
                R.id.tv_password_confirm -> listener!!.onConfirm(v)
            }
        }
    }

    /**
     * 提示语
     */
    private val contentView: TextView

    /**
     * 取消按钮
     */
    private val cancelView: TextView

    init {
        setContentView(R.layout.dialog_fingerprint_verify)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)

        contentView = findViewById(R.id.tv_content)
        cancelView = findViewById(R.id.tv_cancel)
        val passwordLayout = findViewById<LinearLayout>(R.id.ll_password)
        cancelView.setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_password_confirm).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_password_cancel).setOnClickListener(clickListener)
    }

    fun setContent(string: String) {
        contentView.text = string
    }

    fun setContentColor(color: Int) {
        contentView.setTextColor(color)
    }

    fun setListener(listener: VerifyListener) {
        this.listener = listener
    }

    /**
     * 弹窗回调
     */
    interface VerifyListener {

        fun onConfirm(view: View)

        fun onCancel(view: View)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cancel()
    }
}
