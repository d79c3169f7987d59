/*
 * Click handler for a row's buy button that sends request 40 through TradeClient.sendWithInit,
 * using the row view's context and the row's Ipo.
 */
package com.velretro.trade.module.ipo

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.interceptor.TradeClient

internal class BuyClickListener(private val holder: BaseViewHolder, private val ipo: Ipo) : View.OnClickListener {

    override fun onClick(v: View?) {
        TradeClient.sendWithInit(holder.itemView.context, 40) {
            // The Ipo goes under the key "ipo".
            putParam("ipo", ipo)
        }
    }
}
