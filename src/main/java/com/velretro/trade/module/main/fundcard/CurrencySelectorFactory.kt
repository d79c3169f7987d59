/*
 * Builds the settings for the currency drop-down on the fund card. The pop-up is right-aligned,
 * 84dp wide and sized to its content, with a 5dp vertical offset and its triangle centred on the
 * arrow. Each list row is inflated from item_currency and shows the title of a TradeCurrency. The
 * row's selected state and font weight follow the current selection.
 */
package com.velretro.trade.module.main.fundcard

import android.content.Context
import android.view.Gravity
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.TradeCurrency
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView

object CurrencySelectorFactory {
    fun createSelectorParams(context: Context): GroupSelectorView.SelectItemGroup.Params {
        return GroupSelectorView.SelectItemGroup.Params().apply {
            popWinMode = GroupSelectorView.DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
            gravity = Gravity.RIGHT
            width = DisplayUtils.dip2px(context,  84f)
            // The down image comes first and the up image second. The selector reads them in this
            // order.
            arrowImageResources = arrayOf(
                R.mipmap.ic_ccy_down,
                R.mipmap.ic_ccy_up
            )
            popTriangleGravity = Gravity.CENTER
            popTriangleAlignArrow = true
            yOff = DisplayUtils.dip2px(context, 5f)
            listCreator = object : GroupSelectorView.SelectorListCreator {
                override fun layoutId(): Int = R.layout.item_currency

                // The hook is left empty, so the group view is used as inflated.
                override fun onGroupViewCreated(groupView: View) {
                }

                override fun bindView(
                    helper: BaseViewHolder,
                    item: GroupSelectorView.SelectItem,
                    selected: Boolean,
                    position: Int
                ) {
                    // The root of item_currency must be an AutoFontTextView, and every item's data
                    // must be a TradeCurrency. Any other type fails these casts with a
                    // ClassCastException.
                    val view = helper.itemView as AutoFontTextView
                    val name = (item.data as TradeCurrency).title
                    view.text = name
                    // Setting isSelected lets state-based drawables and colours in the row layout
                    // react to the selection. The font weight is switched separately below.
                    view.isSelected = selected
                    if (selected) {
                        view.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium);
                    } else {
                        view.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
                    }
                }
            }
        }
    }
}
