/*
 * Click handler that dismisses the given StandardDialog when its primary text button is tapped,
 * and ignores every other click type.
 */
package com.nortevio.quotation.list

import com.sina.ggt.widget.StandardDialog

class PushDialogClickListener(private val dialog: StandardDialog) : StandardDialog.StandardDialogOnClickListener {
    override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
        when (type) {
            StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY -> dialog.dismiss()
            else -> {
            }
        }
    }
}
