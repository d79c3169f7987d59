/*
 * Shows the details of the order passed in the "order" argument and, on confirmation, submits a
 * cancel request for it through OrderManager.cancelOrder2. The order field is filled in onCreate
 * and then read by onViewCreated to fill the layout, by submitCancel to send the request, and by
 * buildPlaceParams to rebuild the same product as new order parameters. Confirm clicks come
 * through an Rx chain that lets only the first click in each 500 ms window through. A successful
 * cancel opens a second dialog whose left action sends those rebuilt parameters through
 * TradeClient. A failed cancel shows a toast instead.
 */
package com.velretro.trade.module.order.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.nortevio.arch.FixedDialogFragment
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.component.currentCommonConfig
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.LoadingDialog
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import rx.schedulers.Schedulers

/**
 * Expects a Parcelable AyersOrder under the "order" argument key and dismisses itself when that
 * argument is absent.
 */
class CancelOrderDialogFragment : FixedDialogFragment() {

    /**
     * 构建重新下单使用的下单参数。
     */
    private fun buildPlaceParams(): PlaceOrderParams {
        val params = PlaceOrderParams()
        // Carries the order number of the order being cancelled into the new order parameters.
        params.cancelOrderNo = order?.orderNo

        params.product = HoldProduct().apply {
            code = order!!.productCode
            localSymbol = order!!.localSymbol
            market = order!!.exchangeCode
            productName = order!!.productName
            // A null secType defaults to STK; valueOf throws IllegalArgumentException when secType
            // names no SecType constant.
            secType = SecType.valueOf(order!!.secType ?: SecType.STK.name)
            // The exchange is derived from the market just copied, so this line must stay after
            // the market assignment.
            exchange = StockUtils.normalizeMarket(market)
            // A null ccy falls back to HKD, and valueOf throws when ccy names no TradeCurrency
            // constant.
            ccy = TradeCurrency.valueOf(order!!.ccy ?: "HKD")
        }
        // The Stock is built only after the product is filled in, because it reads the product's
        // name, market and normalized exchange.
        params.product!!.stock = Stock().apply {
            name = params.product!!.productName
            market = params.product!!.market
            exchange = params.product!!.exchange
            // The localSymbol is used only for a futures symbol with a non-empty localSymbol;
            // every other case falls back to the product code.
            symbol = if (TradeUtils.isFuturesSymbol(exchange, params.product!!.code)
                && !params.product!!.localSymbol.isNullOrEmpty()
            ) {
                params.product!!.localSymbol
            } else {
                params.product!!.code
            }
        }

        return params
    }

    /**
     * 显示是否重新下单的提示对话框。
     */
    private fun showReorderDialog(activity: Activity) {
        CommonDialogBuilder()
                .setTitle("\u63d0\u793a")
                .setContentText("\u64a4\u5355\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u662f\u5426\u91cd\u65b0\u4e0b\u5355\uff1f")
                .setLeftAction("\u91cd\u65b0\u4e0b\u5355", {
                    // The parameters are built when the left action is tapped, not when the prompt
                    // opens, so they reflect the order field at tap time.
                    TradeClient.sendWithInit(activity, 16) {
                        putParam("placeParams", buildPlaceParams())
                    }
                    Unit
                })
                .setShowAction(true)
                .setRightAction("\u4e0d\u7528\u4e86")
                .setSize(DisplayUtils.dip2px(activity, 300f), -1)
                .setShowClose(false)
                .create(activity)
                .show()
    }

    /**
     * 提交订单撤销申请。
     */
    private fun submitCancel(activity: Activity) {
        // The loading dialog is dismissed in both onSuccess and onError, so every outcome that
        // reaches the callback closes it.
        val dlg = LoadingDialog(activity)
        dlg.show()
        kotlin.run {
            // A null secType defaults to the STK name, the same default buildPlaceParams uses.
            val observable = OrderManager.cancelOrder2(order!!, order!!.secType
                    ?: SecType.STK.name)
            val callback = CallbackHolder<TradeResult<AyersPlaceOrder>>().apply {
                onSuccess = {
                    dlg.dismiss()
                    if (it.isSuccess()) {
                        showReorderDialog(activity)
                    } else {
                        // A failed result shows the server message, or an empty toast when that
                        // message is null.
                        PriceFormatter.showToast(it.message ?: "")
                    }
                }
                onError = {
                    PriceFormatter.showToast("\u7f51\u7edc\u9519\u8bef")
                    dlg.dismiss()
                }
            }
            // The IO subscribe thread is applied only when callback.isHandled is true, and the
            // main-thread observer only when isEnabled is true. Otherwise the chain stays on the
            // thread that subscribes.
            var publish = observable
            if (callback.isHandled) {
                publish = publish.subscribeOn(Schedulers.io())
            }
            if (callback.isEnabled) {
                publish = publish.observeOn(AndroidSchedulers.mainThread())
            }
            // CancelOrderSubscriber sends results to onSuccess and trade exceptions to onError.
            publish.subscribe(CancelOrderSubscriber(callback))
        }
    }

    /**
     * Filled once in onCreate and only read after that; null means the dialog cannot show
     * anything.
     */
    private var order: AyersOrder? = null

    /**
     * The window is changed here because requireDialog needs the dialog created by this point. The
     * window gets no decor padding, a transparent background, a 300 dp width and wrapped height.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = requireDialog()
        val window = dialog.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which is why it is set in
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        order = arguments?.getParcelable("order")
        if (order == null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_cancel_order_confirm_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checks again for a missing order, because the view can still be created after dismiss
        // was called in onCreate.
        val order = order ?: return dismiss()

        val nameView = requireView().findViewById<AutoFontTextView>(R.id.order_pro_name)
        nameView.text = order.productName

        val bsFlagView = requireView().findViewById<AutoFontTextView>(R.id.order_bsflag)
        // The isBuy flag chooses both the side label and its color below.
        bsFlagView.text = if (order.isBuy()) {
            "\u4e70\u5165"
        } else {
            "\u5356\u51fa"
        }

        if (order.isBuy()) {
            requireView().findViewById<AutoFontTextView>(R.id.order_bsflag).setTextColor(ContextCompat.getColor(requireActivity(), R.color
                    .common_zhang))
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.order_bsflag).setTextColor(ContextCompat.getColor(requireActivity(), R.color
                    .common_die))
        }

        val typeView = requireView().findViewById<AutoFontTextView>(R.id.order_pro_type)
        typeView.text = order.typeText

        val priceView = requireView().findViewById<AutoFontTextView>(R.id.order_price)
        priceView.text = PriceFormatter.formatOrderPrice(order)

        val amountView = requireView().findViewById<AutoFontTextView>(R.id.order_amount)
        // Uses the remaining quantity when it is positive, so an order with remainQty 200 shows
        // 200. A remainQty of 0 falls back to the order's total qty as converted by
        // TradeUtils.toInteger.
        val qty = if (order.remainQty > 0) order.remainQty else TradeUtils.toInteger(order.qty)

        // Price is rounded to three decimals before multiplying, e.g. 12.3456 becomes 12.346, and
        // with qty 300 the amount is 3703.8, shown with two decimals. It is computed only in the
        // branch that shows the amount, so A_TYPE orders do not read the price.
        // A_TYPE orders show fixed text instead of a computed amount.
        amountView.text = if (currentCommonConfig.getOrderType(order) == OrderType.A_TYPE) {
            "\u5e02\u4ef7"
        } else {
            val price = BigDecimal.valueOf(order.price!!.toDouble()).setScale(3, RoundingMode.HALF_UP).toDouble()
            TradeUtils.formatGrouped(price * qty, 2)
        }

        val qtyView = requireView().findViewById<AutoFontTextView>(R.id.order_qty)
        // Shows the same qty that the amount above was computed from.
        qtyView.text = "$qty"

        // The stop-condition row appears only for SL_TYPE orders and is hidden for every other
        // type.
        if (currentCommonConfig.getOrderType(order) == OrderType.SL_TYPE) {
            requireView().findViewById<TextView>(R.id.tv_title_stoppx).visibility = View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.tv_stoppx).visibility = View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.tv_stoppx).text = order.sLCondition
        } else {
            requireView().findViewById<TextView>(R.id.tv_title_stoppx).visibility = View.GONE
            requireView().findViewById<AutoFontTextView>(R.id.tv_stoppx).visibility = View.GONE
        }

        // The left action only closes the dialog and sends no request.
        requireView().findViewById<AutoFontTextView>(R.id.common_dialog_left_action).setOnClickListener {
            dismiss()
        }

        // Two taps within 500 ms submit only one cancel because of throttleFirst. Unsubscribing
        // clears the click listener.
        requireView().findViewById<AutoFontTextView>(R.id.common_dialog_right_action).let { view ->
            Observable.create(ViewClickObservable<View>(view))
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(ClickListenerClearer(view))
                    .subscribe {
                        // The loading dialog and the later prompt are created on the activity
                        // rather than on this fragment, so they stay on screen after this
                        // dismissal.
                        dismiss()
                        submitCancel(requireActivity())
                    }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each subscription replaces the view's click listener with one that emits the clicked view
     * into that subscriber.
     */
    class ViewClickObservable<T>(val view: View) : Observable.OnSubscribe<View> {
        override fun call(subscriber: Subscriber<in View>) {
            // The subscriber is started before the listener is installed, so no click can reach it
            // before onStart.
            subscriber.onStart()
            view.setOnClickListener(ViewClickEmitter(subscriber))
        }

        class ViewClickEmitter(val emitter: Subscriber<in View>) : View.OnClickListener {
            override fun onClick(v: View) {
                emitter.onNext(v)
            }
        }
    }

    /**
     * Runs on unsubscribe and removes the listener, so the view stops holding a reference to the
     * subscriber.
     */
    class ClickListenerClearer(val view: View) : Action0 {
        override fun call() {
            view.setOnClickListener(null)
        }
    }

    private class CancelOrderSubscriber(val callback: CallbackHolder<TradeResult<AyersPlaceOrder>>) : TradeSubscriber<Any?>() {
        override fun onNext(response: Any?) {
            // The response is cast to TradeResult<AyersPlaceOrder> before it is handed to
            // onSuccess.
            callback.onSuccess?.invoke(response as TradeResult<AyersPlaceOrder>)
        }

        override fun publishException(exp: TradeResultException) {
            // The parent handling runs first, and then the error callback is called.
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }
    }
}
