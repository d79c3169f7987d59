/*
 * Binds a plain selectable list of SelectDetail rows. Each row shows its remark as the title, and
 * its check icon is visible only when isChecked is true; otherwise the icon is set to GONE and
 * takes no space.
 */
package com.mt.trader.app.module.stockpicker

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.data.SelectDetail

class StockPickerMaAdapter:
    BaseQuickAdapter<SelectDetail, BaseViewHolder>(R.layout.item_stock_piker_param) {
    override fun convert(helper: BaseViewHolder, itemContent: SelectDetail?) {
        helper.getView<TextView>(com.mt.trade.ib.R.id.tv_title).text=itemContent?.remark

        if(itemContent?.isChecked!!){
            helper.getView<ImageView>(R.id.iv_checked).visibility=View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_checked).visibility=View.GONE
        }
    }
}
