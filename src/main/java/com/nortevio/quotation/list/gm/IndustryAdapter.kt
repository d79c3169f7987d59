/*
 * Binds GMIndustryPlate items into the same plate-row layout that the hot plate list uses. Each
 * row shows the industry name and change, plus the name, price and change of its gstockPxPr stock,
 * colored by pxchangeRate. List updates go through a diff callback that matches rows on market and
 * industryCode. It treats contents as equal when the industry rate and the stock's last price and
 * rate are unchanged. A skipConvert flag lets setNewDataSkipConvert install data without rebinding
 * views, and plain setNewData clears that flag.
 */
package com.nortevio.quotation.list.gm

import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.GMIndustryPlate
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter
import com.nortevio.quotation.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

internal class IndustryAdapter : DiffBaseQuickAdapter<GMIndustryPlate, BaseViewHolder>(
        R.layout.item_quote_list_gm_plate,
        mutableListOf<GMIndustryPlate>()
) {

    /**跳过convert*/
    private var skipConvert = false

    /**
     * Must be assigned before the first row is clicked, or reading the lateinit field throws.
     */
    lateinit var clickListener: (data: GMIndustryPlate, position: Int) -> Unit

    override fun convert(helper: BaseViewHolder, item: GMIndustryPlate) {
        // While the flag is set, bound rows keep their old contents and listeners, and those
        // listeners still point at the previous items.
        if (skipConvert) return

        val context = helper.itemView.context
        helper.itemView.setOnClickListener {
            // The position is taken at click time through layoutPosition.
            clickListener(item, helper.layoutPosition)
        }
        with(helper) {
            // An empty industry name is shown as "--".
            setText(
                R.id.tv_plate_name,
                if (item.industryName.isNotEmpty()) item.industryName else "--"
            )
            setText(R.id.tv_plate_profit, QuoteFormatter.formatSignedPercent(item.formatProfit))
            setText(R.id.tv_top_name, item.gstockPxPr.name)
            // The price is formatted with the industry's market but with the stock's own exchange
            // and inst.
            setText(
                R.id.tv_top_price,
                QuoteFormatter.formatQuote(
                    item.market,
                    item.gstockPxPr.exchange,
                    item.gstockPxPr.inst,
                    item.gstockPxPr.lastPrice
                )
            )
            setText(R.id.tv_top_profit, QuoteFormatter.formatSignedPercent(item.gstockPxPr.formatProfit))

            // The industry change and both stock fields are each colored by the sign of their own
            // pxchangeRate.
            setTextColor(R.id.tv_plate_profit, QuoteDisplayHelper.getChangeColor(context, item.pxchangeRate))
            setTextColor(R.id.tv_top_price, QuoteDisplayHelper.getChangeColor(context, item.gstockPxPr.pxchangeRate))
            setTextColor(R.id.tv_top_profit, QuoteDisplayHelper.getChangeColor(context, item.gstockPxPr.pxchangeRate))
        }
    }

    override fun getDiffCallback(oldData: List<GMIndustryPlate>, newData: List<GMIndustryPlate>?): Callback<GMIndustryPlate> {
        return object : Callback<GMIndustryPlate>(oldData, newData!!) {
            /**
             * The same industryCode in another market counts as a different row.
             */
            override fun areItemsTheSame(oldItem: GMIndustryPlate, newItem: GMIndustryPlate): Boolean {
                return oldItem.market == newItem.market && oldItem.industryCode == newItem.industryCode
            }

            override fun areContentsTheSame(oldItem: GMIndustryPlate, newItem: GMIndustryPlate): Boolean {
                // Compares all three values that drive the row's change colors. A change to the
                // stock name alone leaves the row unrebound.
                return oldItem.pxchangeRate == newItem.pxchangeRate
                        && oldItem.gstockPxPr.lastPrice == newItem.gstockPxPr.lastPrice
                        && oldItem.gstockPxPr.pxchangeRate == newItem.gstockPxPr.pxchangeRate
            }
        }
    }

    fun setNewDataSkipConvert(data: MutableList<GMIndustryPlate>?, animate: Boolean) {
        // With animate true, binding stays suppressed for every later bind until setNewData resets
        // the flag.
        this.skipConvert = animate
        super.setNewData(data)
    }

    override fun setNewData(data: MutableList<GMIndustryPlate>?) {
        // Clears the skip flag, so a plain data set always rebinds every row.
        this.skipConvert = false
        super.setNewData(data)
    }
}
