/*
 * Drives an order confirmation dialog inside an OrderPreviewDialogFragment, filling shared rows
 * from an AyersOrder and routing the dialog's buttons back to that fragment. A subclass supplies
 * the layout through getLayoutId, and the host calls initViews with the inflated view. initViews
 * binds every lateinit view, wires the click handlers, styles the load-error text and ends by
 * calling bindOrder, so subclasses that override bindOrder must bind their own views before
 * calling super.initViews. bindOrder sets the product, side, quantity, commission and price rows,
 * and it disables confirmation whenever the preview carries a reject reason.
 */
package com.velretro.trade.module.order.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mt.trade.base.component.currentCommonConfig
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.VerticalImageSpan
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.textColorResource
import java.util.concurrent.TimeUnit

abstract class OrderConfirmDialogBase(
    val orderInfo: AyersOrder,
    var fragment: OrderPreviewDialogFragment
) {

    abstract fun getLayoutId(): Int

    open fun initViews(view: View) {
        // Stored first because bindOrder reads this view's context and padding.
        this.containerView = view
        tvProName = view.findViewById(R.id.order_pro_name)
        tvBsFlag = view.findViewById(R.id.order_bsflag)
        tvProType = view.findViewById(R.id.order_pro_type)
        tvQty = view.findViewById(R.id.order_qty)
        tvYj = view.findViewById(R.id.order_yj)
        tvPrice = view.findViewById(R.id.order_price)
        tvTips = view.findViewById(R.id.tv_tips)
        tvNotEnough = view.findViewById(R.id.tv_money_not_enough)
        llExchange = view.findViewById(R.id.ll_exchange)
        pb = view.findViewById(R.id.pb_refresh)
        bgBottom = view.findViewById(R.id.bg_bottom)
        tvError = view.findViewById(R.id.tv_load_error)
        tvTitleStop = view.findViewById(R.id.tv_title_stoppx)
        tvStop = view.findViewById(R.id.order_stop)
        // The left action runs the fragment's confirmAction before dismissing; it does not send
        // the order.
        view.findViewById<View>(R.id.common_dialog_left_action)
            .setOnClickListener {
                fragment.confirmAction?.invoke()
                fragment.dismiss()
            }
        // btnConfirm and confirmView are the same view: one is kept for bindOrder to enable or
        // disable, and the other feeds the click stream.
        btnConfirm = view.findViewById<View>(R.id.common_dialog_right_action)
        val confirmView = view.findViewById<View>(R.id.common_dialog_right_action)
        // Confirm clicks, throttled to one per second
        Observable.create(Observable.OnSubscribe<View> { subscriber ->
            subscriber.onStart()
            // The click listener is installed only once this Observable is subscribed, and each
            // click emits the clicked view.
            confirmView.setOnClickListener { subscriber.onNext(it) }
        }).throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnUnsubscribe {
                // Clearing the listener on unsubscribe stops later clicks from reaching a
                // subscriber that has ended.
                confirmView.setOnClickListener(null)
            }
            .subscribe {
                // Passes the order to the fragment's orderCallback and sets suppressCancel before
                // dismiss, so the flag is already set while the dismissal runs.
                fragment.orderCallback?.invoke(orderInfo)
                fragment.suppressCancel = true
                fragment.dismiss()
            }
        llExchange.setOnClickListener {
            fragment.dismiss()
            // Passes the order's currency under "ccy", or an empty string when the currency is
            // null.
            TradeClient.sendWithInit(fragment.requireActivity(), 21) {
                putParam("ccy", orderInfo.ccy ?: "")
            }
        }
        tvError.setOnClickListener {
            fragment.reloadAction()
        }
        // Only the last three characters are colored and underlined, but a tap anywhere on tvError
        // calls reloadAction.
        val spannable = SpannableStringBuilder("获取失败，请刷新")
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5694F0")),
            spannable.length - 3,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            UnderlineSpan(),
            spannable.length - 3,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvError.text = spannable
        bindOrder(orderInfo)
    }

    open fun bindOrder(orderInfo: AyersOrder) {
        tvProName.text = orderInfo.productName
        tvBsFlag.text = if (orderInfo.isBuy()) "买入" else "卖出"
        if (orderInfo.isBuy())
            tvBsFlag.textColorResource = R.color.trade_buy_color
        else
            tvBsFlag.textColorResource = R.color.trade_sell_color
        tvProType.text = orderInfo.typeText
        // Quantity is shown as a whole number after TradeUtils.toLong.
        tvQty.text = TradeUtils.toLong(orderInfo.qty).toString()
        tvYj.text =
            TradeUtils.formatGrouped(orderInfo.orderPreview?.commissions ?: 0.0, 2)
        // A_TYPE orders show fixed text in place of a price, and only SL_TYPE orders show the
        // trigger price row.
        if (currentCommonConfig.getOrderType(orderInfo) == OrderType.A_TYPE) {
            tvPrice.text = "市价"
        } else {
            tvPrice.text = orderInfo.price.toString()
        }
        if (currentCommonConfig.getOrderType(orderInfo) == OrderType.SL_TYPE) {
            tvTitleStop.visibility = View.VISIBLE
            tvStop.visibility = View.VISIBLE
            tvStop.text = PriceFormatter.formatTriggerPrice(orderInfo)
        } else {
            tvTitleStop.visibility = View.GONE
            tvStop.visibility = View.GONE
        }
        // A null preview or reason counts as empty, which takes the no-reject branch.
        val reject = orderInfo.orderPreview?.rejectReason ?: ""
        if (reject.isNotEmpty()) {
            bgBottom.visibility = View.VISIBLE
            tvTips.visibility = View.VISIBLE
            val spannable =
                SpannableStringBuilder("提醒：$reject")
            // The two inserts at index 0 build the prefix: the size span set on [0,1) is exclusive
            // at its start, so the second insert shifts it to [1,2). The result is the icon at 0,
            // a 4dp-sized space at 1 and then the message.
            spannable.insert(0, " ")
            spannable.setSpan(
                AbsoluteSizeSpan(
                    DisplayUtils.dip2px(
                        containerView.context,
                        4f
                    )
                ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.insert(0, " ")
            spannable.setSpan(
                VerticalImageSpan(containerView.context, R.drawable.ic_order_tips),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvTips.text = spannable
            // Bottom padding is 0 while the tips row shows and 15dp otherwise.
            containerView.setPadding(
                containerView.paddingLeft,
                containerView.paddingTop,
                containerView.paddingRight,
                DisplayUtils.dip2px(containerView.context, 0f)
            )
            // A rejected preview cannot be confirmed; the else branch turns confirmation back on
            // when bindOrder runs with no reason.
            btnConfirm.isEnabled = false
        } else {
            bgBottom.visibility = View.GONE
            tvTips.visibility = View.GONE
            containerView.setPadding(
                containerView.paddingLeft,
                containerView.paddingTop,
                containerView.paddingRight,
                DisplayUtils.dip2px(containerView.context, 15f)
            )
            btnConfirm.isEnabled = true
        }
    }

    abstract fun setMode(mode: Int)

    /**
     * These lateinit views are assigned in initViews, so reading any of them before initViews runs
     * throws.
     */
    lateinit var tvProName: TextView
    lateinit var tvBsFlag: TextView
    lateinit var tvProType: TextView
    lateinit var tvQty: TextView
    lateinit var tvYj: TextView
    lateinit var tvPrice: TextView
    lateinit var tvTips: TextView
    lateinit var tvNotEnough: TextView
    lateinit var pb: ProgressBar
    lateinit var tvError: TextView
    lateinit var llExchange: LinearLayout
    lateinit var bgBottom: View
    lateinit var containerView: View
    lateinit var tvTitleStop: TextView
    lateinit var tvStop: TextView
    lateinit var btnConfirm: View
}
