/*
 * Shows holdings as a grouped list in which portfolio rows can expand to show their product rows,
 * and one tradeable product row can be selected. setNewData keeps the full list in origList. When
 * the new list matches the previous one item by item, it carries over expansion and selection;
 * otherwise it expands every portfolio. toggleItem changes selectList and inserts or removes
 * product rows, and convert reads selectList to draw each row through the delegate chosen for the
 * security type. Adapter positions passed to notify calls are data indices plus headerLayoutCount.
 */
package com.velretro.trade.module.main.hold

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.sensorsdata.SensorsDataHelper

class HoldShareAdapter(private val secType: SecType) :
    BaseMultiItemQuickAdapter<HoldProduct, BaseViewHolder>(null) {

    /**
     * Built from the security type and this adapter, it supplies both the item-type-to-layout map
     * and the row binding. It must stay declared above the init block, because initializers run in
     * order and init reads it.
     */
    private val holdItemDelegate: HoldItemDelegate = HoldDelegateFactory.create(secType, this)

    init {
        for ((key, value) in holdItemDelegate.getLayoutMap()) {
            addItemType(key, value)
        }
    }

    /**
     * Currencies of products that have a stock, a non-null currency and an average cost of zero or
     * below, in first-seen order and without duplicates; rebuilt on every setNewData.
     */
    val currencies = mutableListOf<TradeCurrency>()
    /**
     * The full last input list, including collapsed product rows. toggleItem copies product rows
     * from here when a portfolio expands, so each portfolio's products must sit directly after it.
     */
    private val origList = mutableListOf<HoldProduct>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.itemAnimator = null
    }

    override fun setNewData(list: MutableList<HoldProduct>?) {
        currencies.clear()
        list?.forEach {
            if (it.stock != null && it.avgCostVal <= 0 && it.ccy != null) {
                val ccy = it.ccy!!
                if (!currencies.contains(ccy)) {
                    currencies.add(ccy)
                }
            }
        }
        // Set by convertProduct through the closure, so it only holds a result after that call.
        var isSameInputList = false
        fun convertProduct(): MutableList<HoldProduct> {
            val prevSel = mutableListOf<HoldProduct>()
            var same = true
            // Compares old and new lists index by index. A market or code mismatch clears same,
            // but the loop still walks the remaining indices. The index access relies on the equal
            // sizes checked below.
            origList.forEachIndexed { index, origProduct ->
                val newProduct = list?.get(index)!!
                if (newProduct.market != origProduct.market || newProduct.code != origProduct.code) {
                    same = false
                    return@forEachIndexed
                }
                selectList.forEach {
                    // Portfolio rows have no code, so a previously expanded portfolio carries over
                    // to the new portfolio with the same currency. Product rows carry over by
                    // market, code and local symbol.
                    if (it.code == null && origProduct.code == null) {
                        if (it.portfolio?.currency == origProduct.portfolio?.currency) {
                            prevSel.add(newProduct)
                        }
                        return@forEach
                    }
                    if (it.market == newProduct.market && it.code == newProduct.code && it.localSymbol == newProduct.localSymbol) {
                        prevSel.add(newProduct)
                    }
                }
            }
            if (same) {
                isSameInputList = true
            }
            return prevSel
        }
        // Only a non-empty list of the same size as origList can keep the previous state; a null
        // list fails the size comparison.
        if (origList.isNotEmpty() && list?.isNotEmpty() != false && origList.size == list?.size) {
            val prevSel = convertProduct()
            if (isSameInputList) {
                origList.clear()
                if (list != null) {
                    origList.addAll(list)
                }
                selectList.clear()
                selectList.addAll(prevSel)
                val prevList = ArrayList<HoldProduct>()
                // portfolio rows are always shown, their products only while the portfolio is expanded
                var expanded = false
                origList.forEach {
                    if (it.portfolio != null) {
                        expanded = selectList.contains(it)
                        prevList.add(it)
                    } else if (expanded) {
                        prevList.add(it)
                    }
                }
                super.setNewData(prevList)
                return
            }
        }
        // For new data the selection is dropped and every portfolio row starts expanded, which
        // matches showing the full list.
        selectList.clear()
        origList.clear()
        if (list != null && list.isNotEmpty()) {
            origList.addAll(list)
            list.forEach {
                if (it.portfolio != null) {
                    selectList.add(it)
                }
            }
            super.setNewData(list)
            return
        }
        // A null or empty list clears the shown data and leaves origList and selectList empty.
        super.setNewData(list)
    }

    /**
     * Holds the expanded portfolio rows and the selected product row. convert reads it to mark
     * rows, and setNewData rebuilds it.
     */
    private val selectList = mutableListOf<HoldProduct>()

    override fun convert(helper: BaseViewHolder?, item: HoldProduct?) {
        if (helper != null && item != null) {
            val isSel = selectList.contains(item)
            holdItemDelegate.convert(helper, item, isSel)
        }
    }

    /**
     * Ignores positions outside data. Positions are data indices without header rows.
     */
    fun toggleItem(position: Int) {
        if (position < 0 || position >= this.data.size) {
            return
        }
        val item = data[position]
        // item type 2 is a product row, other rows belong to a portfolio
        if (item.itemType == 2) {
            if (item.supportTrade()) {
                if (selectList.contains(item)) {
                    selectList.remove(item)
                } else {
                    // Finds the data index of the last product row already selected so it can be
                    // cleared. indexOf gives -1 when that row is not shown, and then nothing is
                    // cleared; otherwise only the new product row stays selected.
                    var collapsePosition = -1
                    selectList.forEachIndexed { index, p0 ->
                        if (p0.itemType == 2) {
                            collapsePosition = data.indexOf(p0)
                        }
                    }
                    selectList.add(item)
                    if (collapsePosition >= 0) {
                        selectList.remove(this.data[collapsePosition])
                        notifyItemChanged(collapsePosition + headerLayoutCount)
                    }
                }
                // Product rows that do not support trading are left unchanged.
                notifyItemChanged(position + headerLayoutCount)
            }
        } else {
            val portfolio = item.portfolio!!
            val list = portfolio.product
            if (!selectList.contains(item)) {
                if (list != null && list.isNotEmpty()) {
                    // For example, a portfolio at origList index 3 with 2 products inserts
                    // origList[4] and origList[5] right after the clicked row.
                    val index = origList.indexOf(item)
                    addData(
                        position + 1,
                        origList.subList(index + 1, index + 1 + list.size)
                    )
                    selectList.add(item)
                    notifyItemChanged(position + headerLayoutCount)
                }
            } else {
                selectList.remove(item)
                notifyItemChanged(position + headerLayoutCount)
                // Removes one following row per product of the portfolio, so the rows after the
                // portfolio must be exactly its expanded products.
                list!!.forEachIndexed { index, holdProduct ->
                    selectList.remove(list[index])
                    remove(position + 1)
                }
            }
            // The event name depends on account type, margin account, security type and whether
            // the row's currency is HKD; any other currency uses the US name. It is sent only for
            // non-product rows.
            val track =
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
                    if (getTradeAccount().isMarginAcc()) {
                        if (item.ccy == TradeCurrency.HKD) "click_trading_bz_bzj_bottomtab_positions_hk" else "click_trading_bz_bzj_bottomtab_positions_us"
                    } else {
                        if (item.ccy == TradeCurrency.HKD) "click_trading_bz_bottomtab_positions_hk" else "click_trading_bz_bottomtab_positions_us"
                    }
                } else {
                    if (secType == SecType.STK) {
                        if (item.ccy == TradeCurrency.HKD) "click_trading_hq_securities_bottomtab_positions_hk" else "click_trading_hq_securities_bottomtab_positions_us"
                    } else {
                        if (item.ccy == TradeCurrency.HKD) "click_trading_hq_futures_bottomtab_positions_hk" else "click_trading_hq_futures_bottomtab_positions_us"
                    }
                }
            SensorsDataHelper.SensorsDataBuilder().withEventName(track).track()
        }
    }
}
