/*
 * Dismisses the given StandardDialog when its primary text button is clicked, and ignores clicks
 * on every other part of the dialog.
 */
package com.mt.trader.app.module.headline.publisher

import com.sina.ggt.widget.StandardDialog

class PrimaryDismissListener(private val dialog:StandardDialog): StandardDialog.StandardDialogOnClickListener {
    override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
        if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY) {
            dialog.dismiss()
        }
    }

}
