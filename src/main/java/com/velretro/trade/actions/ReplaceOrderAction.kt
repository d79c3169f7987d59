package com.velretro.trade.actions

import androidx.fragment.app.FragmentActivity
import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.module.order.place.ReplaceOrderDialogFragment
import org.jetbrains.anko.bundleOf

object ReplaceOrderAction {
    fun handleReplace(r: Request) {
        val order = if (r.params.containsKey("order")) r.params["order"] as AyersOrder? else null
        // A missing or null "order" param throws at the !! below. r.context must be a
        // FragmentActivity for the cast.
        val dialog = ReplaceOrderDialogFragment()
        // 传入订单的副本
        dialog.arguments = bundleOf("order" to order!!.clone())
        dialog.show((r.context as FragmentActivity).supportFragmentManager, "replaceOrder")
    }
}
