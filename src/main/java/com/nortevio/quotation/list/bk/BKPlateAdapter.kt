/*
 * Binds BKPlate records to rows showing the plate name and change rate plus the top security's
 * name, price and rate, coloring each rate with QuoteDisplayHelper.getChangeColor. A skip flag,
 * set through setNewDataSkipRender, makes convert leave rows unbound, and the plain setNewData
 * always clears it. Row taps pass the item and its position to clickListener.
 */
package com.nortevio.quotation.list.bk

import com.nortevio.quotation.R
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.BKPlate
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter

class BKPlateAdapter : DiffBaseQuickAdapter<BKPlate, BaseViewHolder>(R.layout.item_quote_list_gm_plate, java.util.ArrayList()) {

    /**
     * 条目点击事件
     */
    lateinit var clickListener: Function2<BKPlate, Int, Unit>

    /**
     * While this is true, convert returns before binding, so rows keep the views they last showed;
     * the value lasts until the next setNewData or setNewDataSkipRender call.
     */
    private var skipRender = false

    override fun getDiffCallback(oldData: List<BKPlate>, newData: List<BKPlate>?): Callback<BKPlate> {
        return object : Callback<BKPlate>(oldData, newData!!) {
            override fun areItemsTheSame(oldItem: BKPlate, newItem: BKPlate): Boolean {
                // Identity needs both code and name to match, while contents compare only the two
                // rates, so a change in another field such as topLsPri alone does not count as
                // changed content.
                return oldItem.plateCode == newItem.plateCode && oldItem.plateName == newItem.plateName
            }

            override fun areContentsTheSame(oldItem: BKPlate, newItem: BKPlate): Boolean {
                return oldItem.plateRate == newItem.plateRate && oldItem.topRate == newItem.topRate
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: BKPlate) {
        if (skipRender) {
            return
        }
        val context = holder.itemView.context

        holder.itemView.click {
            clickListener.invoke(item, holder.layoutPosition)
        }
        // An empty plate name is shown as "--".
        holder.setText(R.id.tv_plate_name, if (item.plateName.isNotEmpty()) item.plateName else "--")
                .setText(R.id.tv_plate_profit, QuoteFormatter.formatSignedPercent(item.formatPlateRate))
                .setText(R.id.tv_top_name, item.topSecurityName)
                .setText(R.id.tv_top_price, QuoteFormatter.formatNumberSigned(item.topLsPri))
                .setText(R.id.tv_top_profit, QuoteFormatter.formatSignedPercent(item.formatTopRate))
                .setTextColor(R.id.tv_plate_profit, QuoteDisplayHelper.getChangeColor(context, item.plateRate))
        // Top price and top rate share one color taken from topRate.
        val topRate = QuoteDisplayHelper.getChangeColor(context, item.topRate)
        holder.setTextColor(R.id.tv_top_price, topRate)
                .setTextColor(R.id.tv_top_profit, topRate)

    }

    fun setNewDataSkipRender(list: List<BKPlate>?, skipRender: Boolean) {
        this.skipRender = skipRender
        // super.setNewData calls the parent directly and bypasses the override below, so the flag
        // set here survives; the list is copied with toMutableList.
        super.setNewData(list?.toMutableList())
    }

    override fun setNewData(list: MutableList<BKPlate>?) {
        this.skipRender = false
        super.setNewData(list?.toMutableList())
    }
}
