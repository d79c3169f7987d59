/*
 * A base list adapter whose convert binds nothing. Subclasses pass a row layout and override
 * convert to fill each row.
 */
package com.nortevio.quotation.list.rank

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class BaseQuoteRankAdapter<T>(@LayoutRes layoutRes: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, po: T) {

    }
}
