/*
 * Backs the simplified trade screen: it uses the client's position to pick the buy or sell side
 * when tradeMode is non-zero, checks stock quantities against the calculator, and passes placement
 * results, login expiry and missing-position notices through one-shot LiveData.
 * onClientBalanceLoaded and setTradeMode both call updateTradeSide, so the side follows whichever
 * of them ran last.
 */
package com.velretro.trade.module.order.place

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.order.place.OrderErrorCode

class SimpleTradeViewModel : TradeViewModel() {

    val symbolLiveData: MutableLiveData<String> = MutableLiveData()
    val resultCode: MutableLiveData<OrderErrorCode> = MutableLiveData()

    val placeOrderResult: SingleLiveData<TradeResult<AyersPlaceOrder>> = SingleLiveData() // 下单结果
    val loginExpired = SingleLiveData<Boolean>() // 登录过期
    val noPositionEvent = SingleLiveData<Int>() // 该品种当前无持仓

    /**
     * Last balance from onClientBalanceLoaded; until it arrives, updateTradeSide leaves the side
     * alone in the non-zero mode.
     */
    private var clientBalance: AyersClientBalance? = null

    /**
     * 简单交易模式
     * 0：不根据持仓确定买卖方向，非 0：根据持仓数量确定买卖方向
     */
    private var tradeMode = 0

    override fun updateBsFlag(side: String?, isResetPrice: Boolean) {
        super.updateBsFlag(side, isResetPrice)
        symbolLiveData.setValue(side)
        // Re-runs the quantity check for the new side, using 0 when no quantity is set yet.
        setQuantity(orderParams.orderQty ?: 0)
    }

    override fun onClientBalanceLoaded(clientBalance: AyersClientBalance) {
        super.onClientBalanceLoaded(clientBalance)
        this.clientBalance = clientBalance
        updateTradeSide()
    }

    private fun updateTradeSide() {
        // Mode 0 only clears isCancelable and does not publish paramsLiveData.
        if (tradeMode == 0) {
            orderParams.isCancelable = false
        } else {
            clientBalance?.let { clientBalance ->
                val qty = TradeUtils.toInteger(clientBalance.qty)
                // A negative holding picks buy and a positive one picks sell, e.g. qty -5 gives
                // side B; zero raises the no-position toast and event.
                if (qty < 0) {
                    orderParams.side = "B"
                    orderParams.isCancelable = true
                } else if (qty > 0) {
                    orderParams.side = "S"
                    orderParams.isCancelable = true
                } else {
                    orderParams.isCancelable = false
                    toastMessage.setValue("该品种当前无持仓")
                    noPositionEvent.value = 0
                }
            }
            paramsLiveData.setValue(orderParams)
        }
    }

    fun setTradeMode(mode:Int){
        // Repeating the current mode is ignored, so updateTradeSide runs only on a real change.
        if (tradeMode == mode) {
            return
        }
        tradeMode = mode
        updateTradeSide()
    }

    override fun selectProduct(product: HoldProduct) {
        val stock = product.stock!!
        this.productType = if (stock.isFuExchange) "fu" else "stk"
        // Overwrites secType from the exchange kind before the portfolio model is looked up for
        // this product.
        product.secType = if (stock.isFuExchange) SecType.FUT else SecType.STK
        portfolioModel = getPortfolioModelFor(product)
        observePortfolio()
        reload(product)
    }

    override fun setQuantity(quantity: Int) {
        val status = orderParams
        status.updateOrderAmount(quantity)
        // Unlike the replace flow, there is no limit price or balance precondition: stocks are
        // checked whenever a calculator value exists, and the status is published either way.
        if (productType == "stk") {
            val calculator = calculatorLiveData.value
            if (calculator != null) {
                val qty = if (isBuy()) calculator.getQtyFirstWithFee() else calculator.getQtyFirst()
                if (qty < quantity) {
                    status.isDayOrder = false
                    if (isBuy()) {
                        resultCode.setValue(OrderErrorCode.CODE_BUY_QTY)
                    } else {
                        resultCode.setValue(OrderErrorCode.CODE_SELL_QTY)
                    }
                } else {
                    status.isDayOrder = true
                    resultCode.setValue(OrderErrorCode.CODE_SUCC)
                }
            }
        }

        paramsLiveData.setValue(status)
    }

    /**
     * Publishes the order locally, refreshes the account type and broadcasts the order on
     * OrderManager.orderEvent.
     */
    override fun publishOrder(order: AyersOrder) {
        orderLiveData.setValue(order)
        TradeAccountManager.accountTypeLiveData.value = TradeAccountManager.getCurrentAccountType()
        OrderManager.orderEvent.setValue(order)
    }

    override fun onPlaceOrderFailed(tradeResult: TradeResult<AyersPlaceOrder>) {
        super.onPlaceOrderFailed(tradeResult)
        placeOrderResult.setValue(tradeResult)
    }

    override fun onCreate() {
        super.onCreate()
        val tradeLiveData = TradeAccountManager.getRepositoryOrInit().getRepository().getTradeLiveData()
        // owner must be set before onCreate because it is force-unwrapped; any emission for an
        // account that is not logged in fires loginExpired.
        tradeLiveData.observe(owner!!, Observer { account: TradeAccount ->
            if (!account.isLogin()) {
                loginExpired.value = true
            }
        })
    }

    override fun onPause() {
        // super.onPause runs only when a current product exists and the portfolio model contains
        // it; otherwise the pause is skipped entirely.
        getProduct()?.let {
            if (portfolioModel != null && portfolioModel!!.containsProduct(it)) {
                super.onPause()
            }
        }
    }
}
