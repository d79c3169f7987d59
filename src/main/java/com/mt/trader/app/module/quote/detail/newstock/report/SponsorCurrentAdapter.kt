/*
 * Binds each sponsor list entry's code and short name into a row. Tapping the row's llHk area
 * opens the new-stock detail screen for that security. The Stock passed to that screen is built
 * from the bound item's fields.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.newstock.NewStockActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.SponsorCurrentItem

class SponsorCurrentAdapter :
BaseQuickAdapter<SponsorCurrentItem, BaseViewHolder>(R.layout.item_sponsor_current){
    /**
     * Both holder and item may be null; the safe calls skip a null holder and write null text for
     * a null item.
     */
    override fun convert(holder: BaseViewHolder?, item: SponsorCurrentItem?) {
        holder?.setText(R.id.tvCode, item?.secuCode)
        holder?.setText(R.id.tvName, item?.secuAbbr)

        // A new listener is set on each bind, so a recycled row always opens the item it currently
        // shows.
        holder?.getView<LinearLayout>(R.id.llHk)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // The enter and exit calls bracket the whole click body, so the tap is timed
                // around the navigation.
                NBSActionInstrumentation.onClickEventEnter(v, this)
                val stock = Stock()
                stock.name = item?.secuAbbr
                stock.symbol = item?.secuCode
                stock.market = item?.secuMarket
                stock.exchange = item?.exchange
                val intent = Intent(mContext, NewStockActivity::class.java)
                // The receiving activity reads the stock under this key, so the key must match
                // what it expects.
                intent.putExtra("stock_data", stock)
                // mContext is the adapter's context and may be null, in which case nothing opens.
                mContext?.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

    }
}
