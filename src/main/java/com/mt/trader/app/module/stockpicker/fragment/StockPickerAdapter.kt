/*
 * Binds each StockPickerData row of a RecyclerView list. Title and range are always filled, while
 * each quote, finance and science label pair is hidden when its text is null or empty. Tapping the
 * edit view or the arrow opens a new StockPickerPop anchored at that row's arrow, and the popup's
 * clicks are forwarded to clickListener. Tapping the row container calls maskClickListener, so
 * both listeners must be assigned before any tap.
 */
package com.mt.trader.app.module.stockpicker.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lcodecore.tkrefreshlayout.utils.DensityUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.data.StockPickerData
import com.mt.trader.app.module.stockpicker.pop.StockPickerPop

class StockPickerAdapter : BaseQuickAdapter<StockPickerData, BaseViewHolder>(
    R.layout.item_stock_piker
) {
    /**
     * Gets the popup's clicked view, the row's data, its layout position at tap time and its
     * title.
     */
    lateinit var clickListener: (view: View, data: StockPickerData, position: Int, msg: String) -> Unit
    lateinit var maskClickListener: (data: StockPickerData) -> Unit
    /**
     * Holds only the most recently opened popup, because each showStockPickerPop call replaces it.
     */
    lateinit var stockPickerPop: StockPickerPop

    private fun showStockPickerPop(data: StockPickerData?, holder: BaseViewHolder) {
        stockPickerPop = StockPickerPop(mContext)
        stockPickerPop.clickListener = {
            clickListener.invoke(
                it,
                data!!,
                holder.layoutPosition,
                data?.title!!
            )
        }
        // Shows with no shadow or animation, shifted up by 20 from the arrow anchor.
        XPopup.Builder(mContext)
            .hasShadowBg(false)
            .offsetY(-20)
            .popupAnimation(PopupAnimation.NoAnimation)
            .atView(holder.getView<ImageView>(R.id.iv_arrow))
            .asCustom(stockPickerPop)
            .show()
    }

    override fun convert(helper: BaseViewHolder, item: StockPickerData?) {
        helper.getView<TextView>(R.id.tv_title).text = item?.title
        helper.getView<TextView>(R.id.tv_range_name).text = item?.range
        helper.getView<TextView>(R.id.tv_quote).visibility =
            if (item?.quote.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tv_quote_name).visibility =
            if (item?.quote.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tv_quote_name).text = item?.quote
        helper.getView<TextView>(R.id.tv_finance).visibility =
            if (item?.fin.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tv_finance_name).visibility =
            if (item?.fin.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tv_finance_name).text = item?.fin

        helper.getView<TextView>(R.id.tv_science).visibility =
            if (item?.teach.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tv_science_name).visibility =
            if (item?.teach.isNullOrEmpty()) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tv_science_name).text = item?.teach

        val params =
            helper.getView<RelativeLayout>(R.id.picker_container).layoutParams as RecyclerView.LayoutParams
        // Only the first row gets a top margin, so position 0 gets 20 dp and position 3 gets 0;
        // the 0 branch resets recycled views that were once first.
        params.topMargin = if (helper.layoutPosition == 0) DensityUtil.dp2px(mContext, 20f) else 0

        // Listeners are reattached on every bind, so they capture the item currently shown rather
        // than a recycled row's old item.
        helper.getView<View>(R.id.view_edit).setOnClickListener {
            showStockPickerPop(item, helper)
        }

        helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener {
            showStockPickerPop(item, helper)
        }

        helper.getView<RelativeLayout>(R.id.picker_container).setOnClickListener {
            maskClickListener.invoke(item!!)
        }
    }
}
