/*
 * Dialog whose list adapter shows order-type rows and marks as selected the row whose type equals
 * the title argument.
 */
package com.velretro.trade.module.order.place

import android.app.Dialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.order.place.OrderTypeItem
import com.velretro.trade.R

class PickOrderTypeDialog protected constructor() : Dialog(null) {

    /**
     * Read through the args() delegate, and compared against each bound item's type.
     */
    val title: String? by args()

    inner class Adapter protected constructor() : BaseQuickAdapter<Any, BaseViewHolder>(0) {

        protected fun bindItem(helper: BaseViewHolder, item: OrderTypeItem) {
            helper.setText(R.id.tv_order_type, item.name)
            // highlight the row whose type matches the dialog's current selection
            helper.itemView.isSelected = item.type == title
        }

        // Items arrive untyped, so any element that is not an OrderTypeItem makes this cast throw
        // ClassCastException.
        override fun convert(helper: BaseViewHolder, item: Any) {
            bindItem(helper, item as OrderTypeItem)
        }
    }
}
