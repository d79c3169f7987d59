/*
 * Binds ranked quote rows into item_quote_list_rank and works out list updates by diffing. The
 * caller supplies a RankSortConfig whose subTitle picks what the right-hand column shows. The
 * caller also sets clickListener before any row can be tapped. setRankData replaces the list and
 * records whether convert should skip binding. getDiffCallback decides which rows count as the
 * same security and which need rebinding.
 */
package com.nortevio.quotation.list.rank

import android.graphics.Color
import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SimpleQuote
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.NumberFormatter
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter
import com.sina.ggt.widget.treemap.ViewUtils

/**
 * sortConfig is a var that convert reads on every bind, so changing it affects only rows bound
 * afterwards until the list is redrawn.
 */
class QuoteListRankAdapter(var sortConfig: RankSortConfig = defaultConfig) :
    DiffBaseQuickAdapter<SimpleQuote, BaseViewHolder>(R.layout.item_quote_list_rank, ArrayList()) {



    /**
     * Set by setRankData; while true, convert returns at once and leaves each row's views and
     * click handler as they were.
     */
    private var suppressConvert = false
    /**
     * Must be assigned before a row is tapped, because reading an unset lateinit throws when the
     * click fires.
     */
    lateinit var clickListener:(quoteData:SimpleQuote, position:Int)->Unit

    override fun convert(helper: BaseViewHolder, item: SimpleQuote) {

        if(suppressConvert){
            return
        }

        val context = helper.itemView.context
        helper.itemView.click {
            // layoutPosition is read when the click happens, so it gives the row's current
            // position rather than its position at bind time.
            clickListener.invoke(item, helper.layoutPosition)
        }

        val logoResId = com.nortevio.quotation.R.id.tv_tag
        helper.setBackgroundRes(
            logoResId, QuoteDisplayHelper.getMarketBackgroundByExchange(context, item.exchange, item.market))
        helper.setText(
            logoResId,
            QuoteDisplayHelper.getMarketLabelByExchange(context, item.exchange, item.market)
        )
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_code, item.code)

        // A zero price shows a placeholder in tv_price.
        if(item.price != 0.0){
            helper.setText(R.id.tv_price, QuoteFormatter.formatQuote(item.market, item.exchange, item.code, item.price))
        } else {
            helper.setText(R.id.tv_price, "--")
        }

        // A subTitle of "市值" shows totalShare with unit formatting to 2 decimals, and "成交量" shows
        // totalVolume, both in a fixed color. Any other value, including the default "涨跌幅", shows
        // the signed percent in the change color. In all three branches tv_price takes the change
        // color derived from percent.
        when(sortConfig.subTitle){
            "市值" ->{
                val viewId = R.id.tv_percent
                helper.setText(viewId,NumberFormatter.formatWithChineseUnits(item.totalShare,2))
                helper.setTextColor(R.id.tv_price, QuoteDisplayHelper.getChangeColor(context, item.percent))
                helper.setTextColor(viewId,Color.parseColor("#D5D2CE"))
            }
            "成交量" ->{
                val viewId = R.id.tv_percent
                helper.setText(viewId,ViewUtils.formatData(item.totalVolume))
                helper.setTextColor(R.id.tv_price, QuoteDisplayHelper.getChangeColor(context, item.percent))
                helper.setTextColor(viewId,Color.parseColor("#D5D2CE"))
            }
            else ->{
                val viewId = R.id.tv_percent
                helper.setText(viewId,QuoteFormatter.formatSignedPercent(item.percent))
                helper.setTextColor(R.id.tv_price, QuoteDisplayHelper.getChangeColor(context, item.percent))
                helper.setTextColor(viewId, QuoteDisplayHelper.getChangeColor(context, item.percent))
            }
        }


    }

    override fun getDiffCallback(
        oldData: List<SimpleQuote>,
        newData: List<SimpleQuote>?
    ): Callback<SimpleQuote> {
        return object :Callback<SimpleQuote>(oldData,newData!!) {
            override fun areItemsTheSame(oldItem: SimpleQuote, newItem: SimpleQuote): Boolean {
                // Identity is market plus code, so the same code in another market counts as a
                // separate row.
                return oldItem.market == newItem.market && oldItem.code == newItem.code
            }

            override fun areContentsTheSame(oldItem: SimpleQuote, newItem: SimpleQuote): Boolean {
                // Only these four numbers are compared, so a change to name or exchange alone does
                // not trigger a rebind.
                return oldItem.percent == newItem.percent   &&
                        oldItem.totalShare == newItem.totalShare &&
                        oldItem.price == newItem.price &&
                        oldItem.totalVolume == newItem.totalVolume
            }

        }
    }


    override fun createHeaderItem(): SimpleQuote {
        return SimpleQuote("","","","")
    }


    companion object{
        /**
         * Used when no config is passed; its subTitle falls to the else branch in convert, which
         * shows the signed percent.
         */
        private val defaultConfig = RankSortConfig(name = "涨幅榜", subTitle = "涨跌幅")
    }

    fun setRankData(list: List<SimpleQuote>?, suppressConvert:Boolean){
        // The flag is stored before setNewData, so any convert calls that the new list triggers
        // already see it.
        this.suppressConvert = suppressConvert
        this.setNewData(list?.toMutableList())
    }
}
