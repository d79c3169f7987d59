/*
 * Declares a finance stock list adapter whose convert binds nothing, so rows show only their
 * inflated layout.
 */
package com.nortevio.quotation.list.gm.function.adapter

import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.Placeholder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FinanceStockAdapter : BaseQuickAdapter<Placeholder, BaseViewHolder>(R.layout.layout_item_finance_stock) {
    override fun convert(holder: BaseViewHolder?, item: Placeholder?) {
    }
}
