/*
 * Binds GMHotPlate items into plate rows. Each row shows the plate's name and change, plus the
 * name, price and change of its top-rising instrument, colored by the sign of the change. List
 * updates go through a diff callback that matches rows on market and code. It treats contents as
 * equal when the top instrument's last price and maxUpValue are unchanged. A skipConvert flag lets
 * setNewDataSkipConvert install data without rebinding views, and plain setNewData clears that
 * flag.
 */
package com.nortevio.quotation.list.gm

import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.GMHotPlate
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter
import com.nortevio.quotation.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

internal class HotPlateAdapter : DiffBaseQuickAdapter<GMHotPlate, BaseViewHolder>(
    R.layout.item_quote_list_gm_plate,
    mutableListOf<GMHotPlate>()
) {
    /**跳过convert*/
    private var skipConvert = false
    /**
     * Must be assigned before the first row is clicked, or reading the lateinit field throws.
     */
    lateinit var clickListener: (data: GMHotPlate, position: Int) -> Unit

    override fun convert(helper: BaseViewHolder, item: GMHotPlate) {
        // While the flag is set, rows keep their previous text, colors and click listeners, and
        // those listeners still refer to the old items.
        if (skipConvert) return

        val context = helper.itemView.context
        helper.itemView.setOnClickListener {
            // layoutPosition is read when the click happens, not when the row is bound.
            clickListener(item, helper.layoutPosition)
        }
        with(helper) {
            // An empty plate name is shown as "--".
            setText(
                R.id.tv_plate_name,
                if (item.name.isNotEmpty()) item.name else "--"
            )
            setText(R.id.tv_plate_profit, QuoteFormatter.formatSignedPercent(item.formatProfit))
            setText(R.id.tv_top_name, item.maxUp.maxUpInstruName)
            // The price is formatted with the plate's own market, exchange and code, using the top
            // instrument's last price as the value.
            setText(
                R.id.tv_top_price,
                QuoteFormatter.formatQuote(
                    item.market,
                    item.exchange,
                    item.code,
                    item.maxUp.maxUpLastPrice
                )
            )
            setText(R.id.tv_top_profit, QuoteFormatter.formatSignedPercent(item.maxUp.formatProfit))

            // Plate change is colored by profit. Both top-instrument fields are colored by
            // maxUp.maxUp.
            setTextColor(R.id.tv_plate_profit, QuoteDisplayHelper.getChangeColor(context, item.profit))
            setTextColor(R.id.tv_top_price, QuoteDisplayHelper.getChangeColor(context, item.maxUp.maxUp))
            setTextColor(R.id.tv_top_profit, QuoteDisplayHelper.getChangeColor(context, item.maxUp.maxUp))
        }
    }

    override fun getDiffCallback(
        oldData: List<GMHotPlate>,
        newData: List<GMHotPlate>?
    ): Callback<GMHotPlate> {
        return object : Callback<GMHotPlate>(oldData, newData!!) {
            override fun areItemsTheSame(oldItem: GMHotPlate, newItem: GMHotPlate): Boolean {
                return oldItem.market == newItem.market && oldItem.code == newItem.code
            }

            override fun areContentsTheSame(oldItem: GMHotPlate, newItem: GMHotPlate): Boolean {
                // Only the top instrument's price and maxUpValue are compared, so a change in the
                // plate's name or profit alone does not trigger a rebind.
                return oldItem.maxUp.maxUpLastPrice == newItem.maxUp.maxUpLastPrice
                        && oldItem.maxUp.maxUpValue == newItem.maxUp.maxUpValue
            }
        }
    }

    fun setNewDataSkipConvert(data: MutableList<GMHotPlate>?, animate: Boolean) {
        // With animate true, the flag stays set for every later bind, including rows scrolled into
        // view, until setNewData resets it.
        this.skipConvert = animate
        super.setNewData(data)
    }

    override fun setNewData(data: MutableList<GMHotPlate>?) {
        // A plain setNewData always rebinds rows normally.
        this.skipConvert = false
        super.setNewData(data)
    }
}
