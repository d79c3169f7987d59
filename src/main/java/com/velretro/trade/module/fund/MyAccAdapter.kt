/*
 * Binds each Portfolio row to the item_cash layout: a currency icon and label, the total fund, and
 * the change on held positions as both a value and a percent. The adapter is built with a
 * PortfolioModel, which it asks for each row's total fund. The other figures come straight from
 * the Portfolio. The change value and percent share one color, picked from holdChangeVal.
 */
package com.velretro.trade.module.fund

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils
import org.jetbrains.anko.textColor

class MyAccAdapter(private val portModel: PortfolioModel):
        BaseQuickAdapter<Portfolio, BaseViewHolder>(R.layout.item_cash){
    override fun convert(helper: BaseViewHolder, item: Portfolio) {
        // Only USD gets the US icon and label; every other currency, not just HKD, falls into the
        // HKD branch.
        if (item.currency == TradeCurrency.USD) {
            helper.setImageResource(R.id.iv_currency, R.mipmap.ic_us_acc)
            helper.setText(R.id.tv_acc_type, "美元(USD)")
        } else {
            helper.setImageResource(R.id.iv_currency, R.mipmap.ic_hk_acc)
            helper.setText(R.id.tv_acc_type, "港元(HKD)")
        }

        // The currency icon and label are set before this check, so an empty portfolio still shows
        // them. The fund and change fields are cleared for it.
        if (item.isEmpty) {
            helper.setText(R.id.tv_total_fund, "")
            helper.setText(R.id.tv_asset_value, "")
            helper.setText(R.id.tv_asset_value_rate, "")
            return
        }
        val tvTotalFund = helper.getView<TextView>(R.id.tv_total_fund)
        val tvAssetValue = helper.getView<TextView>(R.id.tv_asset_value)
        val tvAssetValueRate = helper.getView<TextView>(R.id.tv_asset_value_rate)
        val totalFund = portModel.getTotalFund(item)
        tvTotalFund.text = TradeUtils.formatPriceWithDecimalSpan(totalFund, 2, 15)

        // The color comes from holdChangeVal alone, so the percent text takes the value's color
        // rather than one based on its own sign.
        val color = QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, item.holdChangeVal)
        tvAssetValueRate.textColor = color
        tvAssetValue.textColor = color
        tvAssetValue.text = TradeUtils.formatSignedValueWithSpan(item.holdChangeVal, 2, 12)
        val formatRate = TradeUtils.formatSignedPercentWithSpan(item.holdChangePercentVal, 2, 12)
        // When the percent formatter returns the "--" placeholder, the row shows "0.00%" instead.
        tvAssetValueRate.text = if (formatRate == "--") "0.00%" else formatRate


        // Position 0 gets 7.5dp top padding and no bottom padding, and position 1 gets 7.5dp
        // bottom padding and no top padding. Rows at other positions keep whatever padding they
        // already have.
        if (helper.adapterPosition == 0) {
            helper.itemView.setPadding(helper.itemView.paddingLeft, DisplayUtils.dip2px(helper.itemView.context, 7.5f), helper.itemView.paddingRight, 0)
        } else if (helper.adapterPosition == 1) {
            helper.itemView.setPadding(helper.itemView.paddingLeft, 0, helper.itemView.paddingRight, DisplayUtils.dip2px(helper.itemView.context, 7.5f))
        }

    }
}
