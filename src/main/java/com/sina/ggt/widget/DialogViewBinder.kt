/*
 * Supplies a dialog layout id, by default the common one, and binds its views.
 */
package com.sina.ggt.widget

import com.chad.library.adapter.base.BaseViewHolder

interface DialogViewBinder {
    fun getLayoutId(): Int {
        return R.layout.common_dialog_layout
    }

    fun bindView(dialog: CommonDialog, vh: BaseViewHolder)
}
