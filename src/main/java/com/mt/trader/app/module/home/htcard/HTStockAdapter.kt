/*
 * Binds rows of related stocks, showing the name, the last price and the change percent against
 * the previous close, with price and percent colored by up/down type. Tapping a row opens the
 * quote detail screen. Tapping the icon adds the stock to the watchlist store or removes it, and
 * this needs login first. At bind time the icon shows store membership, and a tap switches it; an
 * add also rebinds all rows and sends a tracking event.
 */
package com.mt.trader.app.module.home.htcard

import android.view.View
import android.widget.ImageView
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.util.getCommonUpDownColor
import app.login.freelogin.FreeLoginManager
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils

/**
 * The activity is used to start screens, resolve colors and run the login flow.
 */
class HTStockAdapter(val activity: HTCardActivity) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_ht_stock) {
    /**
     * Records an add_optional event with source topic; type is index when the symbol is an index
     * for its market code, otherwise gegu.
     */
    private fun trackAddOptional(stockData: Stock) {
        SensorsDataHelper.SensorsDataBuilder().withEventName("add_optional")
            .withParam("title", stockData.name)
            .withParam("code", stockData.symbol)
            .withParam("market", stockData.market)
            .withParam("source", "topic")
            .withParam(
                "type",
                if (StockUtils.isIndexSymbol(stockData.marketCode, stockData.symbol)) "index" else "gegu"
            )
            .track()

    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        // Missing quote or statistics data fall back to 0, so the row binds instead of failing on
        // null.
        val hisCur = if (null == item.dynaQuotation) 0f else item.dynaQuotation.lastPrice.toFloat()
        val hisCloseTen =
            if (null == item.statistics) 0f else item.statistics.preClosePrice.toFloat()

        // One up/down type colors both price and percent, so they always match.
        val change: Int = StockColorHelper.getUpDownType(item)
        val color = getCommonUpDownColor(activity, change.toDouble())
        helper.setText(R.id.tv_hot_name, item.name)
        val marketKind = StockUtils.getMarketKind(item)
        helper.setText(
            R.id.tv_hot_price,
            PriceUtils.formatNumber(hisCur, false, marketKind)
        )
        // The percent is derived from the last price against the previous close.
        helper.setText(
            R.id.tv_hot_percent, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(
                hisCur,
                hisCloseTen, 2
            )
        )
        helper.setTextColor(R.id.tv_hot_price, color)
        helper.setTextColor(R.id.tv_hot_percent, color)

        // This flag is captured at bind time to choose the icon. A tap reads the store again, so
        // it follows the current watchlist state.
        val isInOptional = OptionalStockStore.isStockInAnyGroup(item!!)
        if (isInOptional) {
            helper.getView<ImageView>(R.id.iv_add_hot_stock).setImageResource(R.mipmap.ic_ht_remove_stock)
        } else {
            helper.getView<ImageView>(R.id.iv_add_hot_stock).setImageResource(R.mipmap.hot_stock_add)
        }
        // Every branch opens the detail screen for this item with the same source tag, so the
        // market checks do not change the result.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (StockUtils.isUsMainIndex(item.marketCode)) {
                    activity?.startActivity(
                        QuotationDetailActivity.createIntent(
                            this@HTStockAdapter.activity,
                            item, "topic_related"
                        )
                    )
                } else if (StockUtils.isHkIndex(item.marketCode)) {
                    activity?.startActivity(
                        QuotationDetailActivity.createIntent(
                            this@HTStockAdapter.activity,
                            item, "topic_related"
                        )
                    )
                } else {
                    activity?.startActivity(
                        QuotationDetailActivity.createIntent(
                            this@HTStockAdapter.activity,
                            item,
                            "topic_related"
                        )
                    )
                }
            }
        })

        // Logged-out users are sent to the login flow, and the store is left untouched.
        helper.getView<ImageView>(R.id.iv_add_hot_stock).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val userManager: UserManager = UserManager.getInstance()
                if (!userManager.isLoggedIn) {
                    FreeLoginManager.getInstance().startLoginFlow(activity, "optiona_hot_add")
                    return
                }
                // The store is read at tap time because it may have changed since the row was
                // bound.
                if (OptionalStockStore.isStockInAnyGroup(item)) {
                    // Removal updates only this row's icon, with no notifyDataSetChanged.
                    OptionalStockStore.removeStock(item)
                    helper.getView<ImageView>(R.id.iv_add_hot_stock)
                        .setImageResource(R.mipmap.hot_stock_add)
                    ToastUtils.show(helper.itemView.context.resources.getString(R.string.text_removed))
                } else {
                    // At the store limit the add is refused with a toast, and the icon stays as it
                    // is.
                    if (!OptionalStockStore.isUnderLimit()) {
                        ToastUtils.show(helper.itemView.context.resources.getString(R.string.add_stock_failed))
                        return
                    }
                    // The icon is switched before the store changes; notifyDataSetChanged then
                    // rebinds every row, and each icon re-reads the store.
                    helper.getView<ImageView>(R.id.iv_add_hot_stock)
                        .setImageResource(R.mipmap.ic_ht_remove_stock)
                    OptionalStockStore.addStock(item)
                    ToastUtils.show(R.string.text_added)
                    notifyDataSetChanged()
                    // Tracking runs only for a successful add, not for a removal.
                    trackAddOptional(item)
                }
            }
        })

    }
}
