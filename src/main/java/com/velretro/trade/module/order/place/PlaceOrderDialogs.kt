/*
 * Turns an order validation result into a user prompt. showResultDialog routes by result code to a
 * builder dialog, a notification fragment, or a toast. Dialogs that let the user go ahead call
 * back into TradeViewModel from an action lambda, so nothing is placed unless that button is
 * tapped. Dialogs with only a return or acknowledge button carry no callback. Every builder dialog
 * is 300dp wide and has no close button.
 */
package com.velretro.trade.module.order.place

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.OrderResult
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils

/**
 * model may be null, in which case the proceed buttons do nothing; the notification branch,
 * however, force-unwraps it and throws.
 */
fun showResultDialog(model: TradeViewModel?, ordValResult: OrderResult, activity: Activity) {
    // Compares the raw result code with each enum's code. Any code not listed falls to a toast,
    // and a null message throws there.
    when (ordValResult.code) {
        OrderErrorCode.CODE_SL_NOTIFICATION.code -> showNotificationDialog(model!!,ordValResult, activity)
        // Auction-period codes ask for confirmation, then build and place the order from the same
        // result.
        OrderErrorCode.CODE_CLOSE_AUCTION.code, OrderErrorCode.CODE_OPEN_AUCTION.code -> showSubmitConfirmDialog(model,ordValResult, activity)
        // Price, quantity and stop-related warnings can be overridden with stillPlaceOrder.
        OrderErrorCode.CODE_PRICE.code, OrderErrorCode.CODE_QTY.code, OrderErrorCode.CODE_STOP_PRICE_DELTA.code, OrderErrorCode.CODE_STOP.code -> showKeepSubmitDialog(model,ordValResult, activity)
        // Holding-quantity errors offer no way to proceed, only a return button.
        OrderErrorCode.CODE_HOLDQTY.code -> showTradeTipDialog(ordValResult.message, activity)
        OrderErrorCode.CODE_FURELEASEQTY.code->showResubmitDialog(model,ordValResult, activity)
        // In-cancel uses forcePlaceOrder and needs no result.
        OrderErrorCode.CODE_IN_CANCEL.code->showInCancelDialog(model, activity)
        else -> PriceFormatter.showToast(ordValResult.message!!.toString())
    }
}

fun showSubmitConfirmDialog(model: TradeViewModel?, ordValResult: OrderResult, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("交易提醒")
        .setContentText(ordValResult.message)
        .setLeftAction("取消")
        .setRightAction("继续提交", { model?.createAndPlaceOrder(ordValResult) })
        .setShowAction(true)
        .setLineExtra(DisplayUtils.dip2px(activity, 5f).toFloat())
        .setSize(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT)
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * The text comes from the enum's own message, not from a server result.
 */
fun showInCancelDialog(model: TradeViewModel?, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("提示")
        .setContentText(OrderErrorCode.CODE_IN_CANCEL.message)
        .setLeftAction("取消")
        .setShowAction(true)
        .setRightAction("继续下单", { model?.forcePlaceOrder() })
        .setSize(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT)
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * A single button with no callback, so it only dismisses.
 */
fun showTradeTipDialog(msg: CharSequence, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("交易提醒")
        .setContentText(msg)
        .setRightAction("返回修改")
        .setLineExtra(DisplayUtils.dip2px(activity, 5f).toFloat())
        .setSize(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT)
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * Uses the span layout and reverses the usual sides: the proceed action is on the left and the
 * return action on the right.
 */
fun showKeepSubmitDialog(model: TradeViewModel?, ordValResult: OrderResult, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("交易提醒")
        .setLayoutId(R.layout.common_dialog_span_layout)
        .setContentText(ordValResult.message)
        .setLeftAction("仍然提交", {model?.stillPlaceOrder(ordValResult)})
        .setRightAction("返回修改")
        .setShowAction(true)
        .setLineExtra(DisplayUtils.dip2px(activity, 5f).toFloat())
        .setSize(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT)
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * Acknowledge-only variant, with no callback.
 */
fun showKnownDialog(msg: CharSequence, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("交易提醒")
        .setContentText(msg)
        .setRightAction("我知道了")
        .setLineExtra(DisplayUtils.dip2px(activity, 5f).toFloat())
        .setSize(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT)
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * Height is fixed at 235dp rather than matching the parent. Cancel clears the view model's state,
 * and the contact button has no action here.
 */
fun showUnsupportedTradeDialog(model: TradeViewModel?, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("交易提醒")
        .setContentText(activity.resources.getString(R.string.unsupport_trade_tips))
        .setLeftAction("取消", {
            model?.clearState()
        })
        .setRightAction("联系客服")
        .setLineExtra(DisplayUtils.dip2px(activity, 5f).toFloat())
        .setSize(DisplayUtils.dip2px(activity, 300f), DisplayUtils.dip2px(activity, 235f))
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * Confirming resubmits through stillPlaceOrder with the same result.
 */
fun showResubmitDialog(model: TradeViewModel?, ordValResult: OrderResult, activity: Activity) {
    val dialog = CommonDialogBuilder()
        .setTitle("交易提示")
        .setContentText(ordValResult.message)
        .setLeftAction("返回修改")
        .setShowAction(true)
        .setRightAction("确认提交", {model?.stillPlaceOrder(ordValResult)})
        .setSize(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT)
        .setShowClose(false)
        .create(activity)
    dialog.show()
}

/**
 * Does nothing unless the activity is a FragmentActivity, because the fragment needs its
 * supportFragmentManager.
 */
fun showNotificationDialog(vm: TradeViewModel, ordValResult: OrderResult, activity: Activity) {
    if (activity is FragmentActivity) {
        val dialog = SelOrderNotificationDialogFragment()
        // When unchecked, order types are refreshed and the dialog is not dismissed here. When
        // checked, the dialog closes only if traceProtocol reports true.
        dialog.callback = { checked ->
            if(!checked) {
                vm.refreshAllOrderTypes()
            }else{
                vm.traceProtocol {
                    if(it) {
                        // Allowing state loss avoids an exception if the activity has already
                        // saved its state.
                        dialog.dismissAllowingStateLoss()
                    }
                }
            }
        }
        dialog.show(activity.supportFragmentManager, null)
    }
}
