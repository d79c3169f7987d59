/*
 * Shows a centered popup with a title, a text line and an input field prefilled with that same
 * content text, and hands the trimmed input to an OnInputConfirmListener. The caller sets the text
 * fields and the listener and then shows the popup. onCreate copies those values into the layout
 * views and wires up confirm and cancel; cancel only dismisses.
 */
package com.mt.trader.app.module.stockpicker.pop

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.mt.trader.app.R
import kotlinx.android.synthetic.main.dialog_edit_layout.view.*

class InputConfirmDialog(context: Context) : CenterPopupView(context) {

    // These texts are copied into the views only inside onCreate(), so set them beforehand; changes made
    // afterwards are not shown.
    var confirmText: String = ""
    var title: String = ""
    var content: String = ""
    var hint: String = ""
    var mConfirmListener: OnInputConfirmListener? = null

    fun setOnConfirmListener(confirmListener: OnInputConfirmListener) {
        this.mConfirmListener = confirmListener
    }


    override fun onCreate() {
        tv_title.text = title
        tv_content.text = content
        tv_confirm.text = confirmText
        et_input.hint = hint

        val spannableStringBuilder = SpannableStringBuilder(content)
        et_input.text = spannableStringBuilder
        // Puts the cursor after the prefilled text, so for content "abc" the selection index is 3.
        et_input.setSelection(spannableStringBuilder.toString().length)


        tv_confirm.setOnClickListener {
            // Empty input leaves the dialog open and calls nothing. Whitespace-only input passes
            // this check, so the listener can receive an empty string after trim.
            if (TextUtils.isEmpty(et_input.text.toString())) {
                return@setOnClickListener
            }

            // Only closes the dialog when a listener is attached
            if (mConfirmListener != null) {
                mConfirmListener?.let {
                    val name = et_input.text.toString()
                    it.onConfirm(name.trim())
                }
                dismiss()
            }
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }


    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_edit_layout
    }


}
