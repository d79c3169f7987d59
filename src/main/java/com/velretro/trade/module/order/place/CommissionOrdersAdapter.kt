/*
 * Binds each pending order into a row with editable price and quantity fields and a change button.
 * Edits in either field write straight back into the bound AyersOrder through the price and
 * quantity listeners, and the button hands that same order to onChangeOrder. A private
 * TradeMainStatus copy holds the precision, price lock and lot size applied while binding.
 * updateTradeStatus merges an incoming status into that copy.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.util.TradeUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.order.place.TradeMainStatus
import com.velretro.trade.R
import com.velretro.trade.module.order.place.view.PriceEditView
import com.velretro.trade.module.order.place.view.QtyEditView

class CommissionOrdersAdapter :
    BaseQuickAdapter<AyersOrder, BaseViewHolder>(R.layout.item_change_order) {
    /**
     * Owned by the adapter and mutated field by field, so convert reads whatever updateTradeStatus
     * last merged in.
     */
    private var tradeStatus: TradeMainStatus = TradeMainStatus()

    var onChangeOrder: ((AyersOrder) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: AyersOrder) {
        val priceView = helper.getView<PriceEditView>(R.id.price_edit)
        val qtyView = helper.getView<QtyEditView>(R.id.qty_edit)
        qtyView.setQtyNumAndUserEdited(TradeUtils.toInteger(item.qty), false)

        tradeStatus.also {
            // A precisionIndex of -1 skips price configuration, so the price view keeps the setup
            // it already had.
            if (it.precisionIndex != -1) {
                priceView.setPriceConfig(it.precisionIndex, it.isPriceLocked)
            }

            // A lot size of zero or below leaves the quantity step untouched; for example, lotSize
            // 100 makes the step 100 with 0 decimals.
            if (it.lotSize > 0) {
                qtyView.setUnitAndDecimals(it.lotSize, 0)
            }
        }

        helper.setText(R.id.tv_name, item.productName)
        helper.setText(R.id.tv_code, item.productCode)
        // A null price is shown as 0.0.
        priceView.setTextNum(item.price?.toDouble() ?: 0.0)

        // Fresh listeners on every bind make a recycled row edit the order it now shows, not the
        // one it showed before.
        priceView.setOnNumChangeListener(PriceChangeListener(item))
        qtyView.setOnNumChangeListener(QtyChangeListener(item))
        helper.getView<TextView>(R.id.tv_change_order)
            .setOnClickListener {
                onChangeOrder?.invoke(item)
            }
    }

    /**
     * The passed status is only read, never kept, so later changes to it take effect only when
     * this is called again.
     */
    fun updateTradeStatus(tradeMainStatus: TradeMainStatus) {
        var updated = false
        // Each field is copied only when it differs. All rows are redrawn only if at least one of
        // the five fields changed.
        if (tradeStatus.precisionIndex != tradeMainStatus.precisionIndex) {
            updated = true
            tradeStatus.precisionIndex = tradeMainStatus.precisionIndex
        }

        if (tradeStatus.lotSize != tradeMainStatus.lotSize) {
            updated = true
            tradeStatus.lotSize = tradeMainStatus.lotSize
        }

        if (tradeStatus.isUseMaxQty != tradeMainStatus.isUseMaxQty) {
            updated = true
            tradeStatus.isUseMaxQty = tradeMainStatus.isUseMaxQty
        }

        if (tradeStatus.isAllowShort != tradeMainStatus.isAllowShort) {
            updated = true
            tradeStatus.isAllowShort = tradeMainStatus.isAllowShort
        }

        if (tradeStatus.isPriceLocked != tradeMainStatus.isPriceLocked) {
            updated = true
            tradeStatus.isPriceLocked = tradeMainStatus.isPriceLocked
        }

        if (updated) {
            notifyDataSetChanged()
        }
    }
}
