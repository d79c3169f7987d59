/*
 * Builds the rows of the currency drop-down used by the fund card's selector. Each row is the
 * layout's root AutoFontTextView showing the currency title, and selection is drawn through the
 * view's selected state plus a medium versus regular typeface.
 */
package com.mt.trade.ayers.module.main

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.ayers.R
import com.mt.trade.base.data.entity.TradeCurrency
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.GroupSelectorView

class CurrencyListCreator : GroupSelectorView.SelectorListCreator {
    override fun layoutId(): Int = R.layout.item_currency

    override fun onGroupViewCreated(view: View) {

    }

    override fun bindView(helper: BaseViewHolder,
                          item: GroupSelectorView.SelectItem, isSelected: Boolean, position: Int) {
        // The cast requires the item layout's root view to be an AutoFontTextView.
        val textView = helper.itemView as AutoFontTextView
        val data = item.data as TradeCurrency
        textView.text = data.title
        textView.isSelected = isSelected
        if (isSelected) {
            textView.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
        } else {
            textView.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)
        }
    }
}
