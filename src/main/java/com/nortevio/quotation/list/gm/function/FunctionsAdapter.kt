/*
 * Renders a list of FunctionsBean items through BaseQuickAdapter, inflating layout_item_function
 * for each cell and filling its name text and icon image from the bean.
 */
package com.nortevio.quotation.list.gm.function

import android.widget.TextView
import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.FunctionsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.widget.AutoFontTextView

/**
 * Binds one FunctionsBean per cell, showing its title and icon resource.
 */
class FunctionsAdapter : BaseQuickAdapter<FunctionsBean, BaseViewHolder>(R.layout.layout_item_function) {
    override fun convert(helper: BaseViewHolder, item: FunctionsBean) {
        // The typeface is set again on every bind because recycled holders come back through
        // convert; when the map has no SourceHanSansCNMedium entry, the lookup falls back to an
        // empty name.
        helper.getView<TextView>(R.id.name).typeface = AutoFontTextView.createTypeface(mContext, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium]
                ?: "")
        helper.setText(R.id.name, item.title)
        helper.setImageResource(R.id.icon, item.resourceId)
    }
}
