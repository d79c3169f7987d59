/*
 * Closes the given StandardDialog when its primary button is clicked, and ignores clicks of any
 * other type.
 */
package com.mt.trader.app.module.headline.publisher

import com.sina.ggt.widget.StandardDialog

class StandardDialogDismissListener(private val dialog:StandardDialog): StandardDialog.StandardDialogOnClickListener{
    override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
        if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY) {
            dialog.dismiss()
        }
    }
}
