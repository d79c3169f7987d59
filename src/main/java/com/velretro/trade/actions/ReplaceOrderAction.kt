package com.velretro.trade.actions

import androidx.fragment.app.FragmentActivity
import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.module.order.place.ReplaceOrderDialogFragment
import org.jetbrains.anko.bundleOf

object ReplaceOrderAction {
    fun handleReplace(request: Request) {
        val order = if (request.params.containsKey("order")) request.params["order"] as AyersOrder? else null
        // A missing or null "order" param throws at the !! below. request.context must be a
        // FragmentActivity for the cast.
        val dialog = ReplaceOrderDialogFragment()
        // 传入订单的副本
        dialog.arguments = bundleOf("order" to order!!.clone())
        dialog.show((request.context as FragmentActivity).supportFragmentManager, "replaceOrder")
    }
}
