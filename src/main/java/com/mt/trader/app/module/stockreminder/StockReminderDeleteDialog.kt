/*
 * Shows a confirm-or-cancel dialog for deleting a reminder. Both buttons dismiss it, and confirm
 * first runs confirmAction if one was set.
 */
package com.mt.trader.app.module.stockreminder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.mt.trader.app.R

class StockReminderDeleteDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    /**
     * Set by the caller before show(); left null, confirm only dismisses.
     */
    var confirmAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_stock_reminder_delete_dialog)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmAction?.invoke()
            dismiss()
        }

    }
}
