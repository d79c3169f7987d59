/*
 * Binds three row kinds of a quote list: industry headers, stock rows, and a row of index tiles.
 * Theme colours and images come from the IThemeResource passed in. convert picks the binding by
 * the item's runtime type and attaches listener objects that receive the adapter;
 * FhsIndexClickListener, for one, forwards clicks to the nullable callbacks the host assigns.
 * scrollState, needsRefresh and ignoreScroll are shared with AdapterScrollListener, which calls
 * notifyDataSetChanged when scrolling settles with a refresh pending. onViewAttachedToWindow hides
 * the bottom divider of selected stock rows.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.ngt.quotation.data.HKIndex
import com.nortevio.ngt.quotation.data.USIndex
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lorneza.numberformat.FdStockUtils
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.quote.quote.item.IndexItem
import com.mt.trader.app.module.quote.quote.item.IndustryItem
import com.mt.trader.app.module.quote.quote.item.StockItem
import com.mt.trader.app.support.widget.QuoteRectangleLayout
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.skin.IThemeResource

class FHSQuoteListAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Written by AdapterScrollListener. It starts at 0, which equals
     * RecyclerView.SCROLL_STATE_IDLE.
     */
    internal var scrollState: Int = 0
    /**
     * Read and cleared by AdapterScrollListener only once the scroll state is idle and
     * ignoreScroll is false.
     */
    internal var needsRefresh: Boolean = false
    /**
     * While true, an idle scroll state does not run the pending refresh, and needsRefresh stays
     * set.
     */
    internal var ignoreScroll: Boolean = false
    /**
     * These four callbacks are assigned by the host. When one is null, the matching click invokes
     * nothing.
     */
    var stockClickListener: ((Stock) -> Unit)? = null
    var hkIndexClickListener: ((HKIndex) -> Unit)? = null
    var usIndexClickListener: ((USIndex) -> Unit)? = null
    var industryClickListener: ((Industry) -> Unit)? = null
    /**
     * Handed in by the constructor, since every row reads theme colours and images from it.
     */
    private val themeResource: IThemeResource

    /**
     * Starts the base adapter with a null data list.
     */
    constructor(themeResource: IThemeResource) : super(null) {
        this.themeResource = themeResource
    }

    /**
     * Uses INVISIBLE rather than GONE, so the divider keeps its space. A recycled view is set back
     * to VISIBLE when the item is not selected.
     */
    private fun setInvisible(view: View, isSelected: Boolean) {
        view.visibility = if (isSelected) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Checks US, then HK, then Shanghai, then Shenzhen, and takes the first match. A stock
     * matching none leaves whatever image the view already had.
     */
    private fun setMarketLabel(imageView: ImageView?, stock: Stock?) {
        if (stock == null) {
            return
        }
        when {
            stock.isUsExchange -> imageView?.setImageDrawable(themeResource.getThemeMipmap(R.mipmap.ggt_item_label_us))
            stock.isHkExchange -> imageView?.setImageDrawable(themeResource.getThemeMipmap(R.mipmap.ggt_item_label_hk))
            StockUtils.isShStock(stock) -> imageView?.setImageDrawable(themeResource.getThemeMipmap(R.mipmap.ggt_item_label_sh))
            StockUtils.isShenzhenStock(stock) -> imageView?.setImageDrawable(themeResource.getThemeMipmap(R.mipmap.ggt_item_label_sz))
        }
    }

    private fun setPriceText(textView: TextView?, stock: Stock?) {
        // A missing quote or price is shown as 0, formatted with three decimals.
        val lastPrice = stock?.dynaQuotation?.lastPrice ?: 0.00
        val priceString = com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(lastPrice, false, 3)
        textView?.text = priceString
    }

    private fun setChangeText(textView: TextView?, stock: Stock?) {
        // A missing last price or previous close falls back to 0f before FdStockUtils computes the
        // two-decimal percentage.
        val change = FdStockUtils.getUpDropPercent((stock?.dynaQuotation?.lastPrice?.toFloat()
                ?: 0f), (stock?.statistics?.preClosePrice?.toFloat() ?: 0f), 2)
        // Returns before any text or colour is set when the TextView is null.
        val context = textView?.context ?: return
        // QuoteDisplayHelper picks a colour resource from the stock, and the theme then resolves
        // it to a colour.
        val color = themeResource.getThemeColor(com.velretro.quoteutils.QuoteDisplayHelper.getStockColorRes(context, stock))
        textView.text = change
        textView.setTextColor(color)
    }

    /**
     * Dispatches on the item's runtime type. Items of any other type leave the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, multiItem: MultiItemEntity?) {
        when (multiItem) {
            is IndustryItem -> {
                helper?.getView<TextView>(R.id.tv_group_title)?.let { tvGroupTitle ->
                    multiItem.industry.let { tvGroupTitle.text = it.name }
                }
                // The right-hand area gets an industry click listener, and the left-hand area
                // below gets an expand listener that also receives the view holder.
                helper?.getView<View>(R.id.view_right_click)?.setOnClickListener(FhsIndustryClickListener(this, multiItem))
                // The state icon reflects isExpanded only at bind time, so it changes when the row
                // is bound again.
                helper?.getView<ImageView>(R.id.iv_state)?.let {
                    it.setImageDrawable(themeResource.getThemeMipmap(if (multiItem.isExpanded) R.mipmap.ggt_quote_main_ic_group_state_open else R.mipmap.ggt_quote_main_ic_group_state_close))
                }
                helper?.getView<View>(R.id.view_left_click)?.setOnClickListener(FhsExpandClickListener(this, helper, multiItem))
            }
            is StockItem -> {
                val tvName = helper?.getView<TextView>(R.id.tv_stock_name)
                val tvPrice = helper?.getView<TextView>(R.id.tv_price_trade)
                val tvCode = helper?.getView<TextView>(R.id.tv_stock_code)
                val tvUpDown = helper?.getView<TextView>(R.id.tv_up_down)
                val ivMarket = helper?.getView<ImageView>(R.id.iv_market)
                // Shows the raw symbol, without the four-digit HK padding that displayCode would
                // add.
                tvName?.text = multiItem.stock.name
                tvCode?.text = multiItem.stock.symbol

                setMarketLabel(ivMarket, multiItem.stock)
                setPriceText(tvPrice, multiItem.stock)
                setChangeText(tvUpDown, multiItem.stock)
                helper?.itemView?.tag = multiItem.stock.symbol
                // Click and touch listeners are new objects on each bind, replacing those left
                // from the row's previous item.
                helper?.itemView?.setOnClickListener(FhsStockClickListener(this, multiItem))
                helper?.itemView?.setOnTouchListener(FhsDetailTouchListener(this))
            }
            is IndexItem -> {
                // Binds one tile per child of fhs_top_index. indexList needs at least as many
                // entries as there are children, and each child must be a QuoteRectangleLayout, or
                // the lookup or cast throws.
                helper?.getView<LinearLayout>(R.id.fhs_top_index)?.let {
                    val count = it.childCount
                    for (i in 0 until count) {
                        val indexData = multiItem.indexList[i]
                        // One colour, chosen from upDrop, is shared by the price, change and
                        // percent texts.
                        val upDrop = QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), indexData.upDrop.toFloat())
                        val textColor = themeResource.getThemeColor(upDrop)
                        // The percent always uses two decimals, while price and change use digits.
                        // For example, market "HKIDX" gives three decimals for price and change
                        // but two for the percent.
                        val decimal = 2
                        val market = indexData.market
                        // Shanghai and Shenzhen indexes use two decimals, others three
                        val digits = if (market.equals("sh", ignoreCase = true)
                            || market.equals("sz", ignoreCase = true)
                            ) {
                            2
                        } else {
                            3
                        }
                        (it.getChildAt(i) as QuoteRectangleLayout).stockNameText.let {
                            it.text = indexData.name
                        }
                        (it.getChildAt(i) as QuoteRectangleLayout).currentPriceText.let {
                            it.text = com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(indexData.price, false, digits)
                            it.setTextColor(textColor)
                        }
                        (it.getChildAt(i) as QuoteRectangleLayout).upDownText.let {
                            it.text = com.mt.trader.app.module.ipo.QuoteFormat.formatChange(indexData.upDrop, false, digits, true)
                            it.setTextColor(textColor)
                        }
                        (it.getChildAt(i) as QuoteRectangleLayout).upDownPercentText.let {
                            it.text = com.nortevio.ngt.quotation.utils.PriceUtils.formatPercent(indexData.upDropPercent, false, decimal)
                            it.setTextColor(textColor)
                        }
                        (it.getChildAt(i) as QuoteRectangleLayout).setOnClickListener(FhsIndexClickListener(this, indexData))
                        (it.getChildAt(i) as QuoteRectangleLayout).setOnTouchListener(FhsAdapterTouchListener(this))
                    }
                }

            }
        }
    }

    /**
     * Finds the item by adapterPosition. The divider is only touched for stock rows whose layout
     * contains v_bottom_cut_line.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val item = data[holder.adapterPosition] as MultiItemEntity
        val bottomCutLine = holder.getView<View>(R.id.v_bottom_cut_line)
        if (item is StockItem && bottomCutLine != null) {
            setInvisible(bottomCutLine, item.selected)
        }
    }

}
