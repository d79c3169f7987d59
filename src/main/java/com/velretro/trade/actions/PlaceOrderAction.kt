/*
 * Handles a place-order request. The trade guard must pass first. An empty or null order type
 * opens a quick order dialog, which is replaced by a trade-date notice when the contract calls for
 * one. Any other order type opens the full order screen with the same params.
 */
package com.velretro.trade.actions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.stock.ContractDetailCache
import com.velretro.trade.R
import com.velretro.trade.module.order.place.AyersSimpleOrderDialogFragment
import com.velretro.trade.module.order.place.PlaceOrderActivity
import com.velretro.trade.module.order.place.SimpleOrderDialogFragment
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import org.jetbrains.anko.bundleOf

object PlaceOrderAction {
    fun handlePlace(request: Request) {
        // The params must hold a non-null "placeParams", its product and that product's stock, or
        // the !! operators throw.
        val placeParams =
            (if (request.params.containsKey("placeParams")) request.params["placeParams"] as PlaceOrderParams? else null)!!
        val product = placeParams.product!!
        val ordertype = placeParams.ordertype
        val codeDetail = placeParams.contractDetail
        // When the guard result is not a success, the request ends with no dialog or screen.
        if (!TradeGuard.checkTrade(request.context, product.stock!!)
                .isSuccess()
        ) {
            return
        }
        if (ordertype.isNullOrEmpty()) {
            // The notice replaces the order dialog; the early return below keeps both from
            // showing.
            if (codeDetail != null && ContractDetailCache.shouldShowTradeTip(
                    codeDetail
                )
            ) {
                val context = request.context
                CommonDialogBuilder().setTitle("交易提醒").setContentText(OrderErrorCode.CODE_TRADE_DATE.message)
                    .setLeftAction("我知道了").setShowAction(false).setLeftColor(
                        context.resources
                            .getColor(R.color.dlg_action_color)
                    ).setLineExtra(DisplayUtils.dip2px(context, 5f).toFloat()).setSize(DisplayUtils.dip2px(context, 300f), -1)
                    .setShowClose(false).create(context).show()
                return
            }
            val bundle = bundleOf("placeParams" to placeParams)
            val tag: String
            // The dialog kind is chosen by identity against AYERS, and each kind gets its own
            // fragment tag.
            val dialog: DialogFragment = if (TradeAccountManager.getCurrentAccountType() === TradeAccountType.AYERS) {
                tag = "ayerSimpleOrder"
                AyersSimpleOrderDialogFragment()
            } else {
                tag = "simpleOrder"
                SimpleOrderDialogFragment()
            }
            dialog.arguments = bundle
            // request.context must be a FragmentActivity, or the cast throws.
            dialog.show((request.context as FragmentActivity).supportFragmentManager, tag)
            // Data is set only on the dialog path; the screen path and the early returns leave
            // options untouched.
            request.options.setData(Unit)
        } else {
            request.context.startActivity(PlaceOrderActivity.createIntent(request.context, placeParams))
        }
    }
}
