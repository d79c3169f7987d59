/*
 * ViewModel for order placement. publishOrder pushes a placed order to orderLiveData. For
 * limit-type orders it also fires a one-shot submission signal. It then republishes the current
 * account type and broadcasts the order through OrderManager. getSecType falls back to the global
 * SecType when no product is set.
 */
package com.velretro.trade.module.order.place

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Subscription

class PlaceOrderViewModel : com.velretro.trade.module.order.place.TradeViewModel() {

    val orderListLiveData: MutableLiveData<List<AyersOrder>> = MutableLiveData()

    val orderSubmittedSignal: SingleLiveData<Boolean> = SingleLiveData()


    private var subscription: Subscription? = null

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

    override fun publishOrder(order: AyersOrder) {
        // orderType must be non-null here, or the !! throws. The order is stored before the signal
        // fires, so signal observers can already read it.
        if (OrderType.typeOf(order.orderType!!) == OrderType.L_TYPE) {
            orderLiveData.value = order
            orderSubmittedSignal.value = true
        } else {
            orderLiveData.value = order
        }
        // This re-assigns the current value, so account-type observers are notified again even
        // when the type has not changed.
        TradeAccountManager.accountTypeLiveData.value = TradeAccountManager.getCurrentAccountType()

        OrderManager.orderEvent.value = order
    }

    /**
     * The product's secType is used when a product exists; otherwise it falls back to
     * SecType.currentType.
     */
    fun getSecType(): SecType = if (getProduct() == null) {
        SecType.currentType
    } else {
        getProduct()!!.secType
    }

    override fun cancelPendingCallbacks() {
        super.cancelPendingCallbacks()
        // Safe call, so nothing happens when no subscription is held.
        subscription?.unsubscribe()
    }
}
