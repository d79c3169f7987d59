/*
 * Routes a cancel request by what its params hold. With no "order" it opens the cancel-order
 * screen; with an order whose crActionCode is already "Cancel" it only shows a toast; otherwise it
 * opens a cancel dialog for that order.
 */
package com.velretro.trade.actions

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.module.order.cancel.TradeCancelActivity
import com.velretro.trade.module.order.dialog.CancelOrderDialogFragment
import org.jetbrains.anko.bundleOf

object CancelOrderAction {
    fun handleCancel(request: Request) {
        val order: AyersOrder? = if (request.params.containsKey("order")) request.params["order"] as AyersOrder? else null
        val ccy: String? = if (request.params.containsKey("ccy")) request.params["ccy"] as String? else null
        val context = request.context
        // An "order" key that is missing or mapped to null both land here.
        if (order == null) {
            request.context.startActivity(Intent(request.context, TradeCancelActivity::class.java))
        } else if (order.crActionCode == "Cancel") {
            PriceFormatter.showToast("撤单处理中，请勿重复提交")
        } else {
            val dialog =
                CancelOrderDialogFragment()
            dialog.arguments = bundleOf("order" to order)
            // request.context must be a FragmentActivity here, or the cast throws.
            dialog.show((request.context as FragmentActivity).supportFragmentManager, "cancelOrder")
        }
    }
}
