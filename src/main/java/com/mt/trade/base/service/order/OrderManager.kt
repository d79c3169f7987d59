/*
 * Wraps the account repository's order calls (list, detail, preview, place, replace, cancel) in
 * Observables and hangs side effects on them with doOnNext, so the effects run only when a caller
 * subscribes. Listing updates the per-type count LiveData through OrderCountAction; place, replace
 * and cancel feed PlaceOrderSuccessAction, which posts placeSuccessEvent at once and
 * placeOrderEvent two seconds later on handler. Cancel first passes through PlaceOrderMapper so a
 * success with no data still carries the order number.
 */
package com.mt.trade.base.service.order

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.lifecycle.LiveEvent
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Observable
import rx.functions.Action1

object OrderManager {

    /**
     * 下单成功后延迟发出的下单结果
     */
    val placeOrderEvent = LiveEvent<AyersPlaceOrder>()

    /**
     * 下单成功事件
     */
    val placeSuccessEvent = LiveEvent<Boolean>()

    val orderEvent = LiveEvent<com.mt.trade.base.data.entity.ayers.AyersOrder>()

    internal val stkCount = MutableLiveData<Int>()
    internal val futCount = MutableLiveData<Int>()

    /**
     * Handler() binds to the Looper of the thread that first initializes OrderManager, so that
     * thread must have one; the delayed place-order events run there.
     */
    internal val handler = Handler()

    /**
     * Uses setValue, so call it on the main thread; counts posted earlier with postValue may still
     * land afterwards.
     */
    fun resetCounts() {
        stkCount.value = 0
        futCount.value = 0
    }

    fun getCountLiveData(type: SecType): LiveData<Int> {
        // Only FUT maps to futCount; every other SecType reads stkCount.
        return if (type == SecType.FUT) futCount else stkCount
    }

    /**
     * 获取订单列表
     * @param secType 类型
     */
    fun journalOrders(secType: String): Observable<out TradeResult<List<AyersOrder>>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository()
            .journalOrder(secType)
            .doOnNext(OrderCountAction(secType))
    }

    /**
     * 获取订单详情
     *
     * @param orderNo  委托编号
     * @param exchange exchangeCode
     */
    fun getSingleOrder(
        orderNo: String,
        exchange: String?,
        secType: String?
    ): Observable<out TradeResult<AyersOrder>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().singleOrder(orderNo, secType, exchange)
    }

    /**
     * 预览订单
     */
    fun previewOrder2(order: AyersOrder): Observable<out TradeResult<AyersOrder>> {
        // Clears productCode on the caller's own order object, so the change stays visible after
        // the call.
        if (order.secType == SecType.FUT.name) {//期货订单不传productCode
            order.productCode = null
        }
        return TradeAccountManager.getRepositoryOrInit().getRepository().previewOrder(order)
    }

    /**
     * 委托下单
     */
    fun placeOrder2(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>> {
        if (order.secType == SecType.FUT.name) {//期货订单不传productCode
            order.productCode = null
        }
        return TradeAccountManager.getRepositoryOrInit().getRepository().placeOrder(order)
            .doOnNext(createPlaceOrderAction(1, null))
    }

    fun replaceOrder2(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().replaceOrder(order)
            .doOnNext(createPlaceOrderAction(1, null))
    }

    /**
     * 撤单
     * @param secType secType(STK/FUT)
     */
    fun cancelOrder2(
        order: AyersOrder,
        secType: String
    ): Observable<out TradeResult<AyersPlaceOrder>> {
        // A null order number becomes an empty string, which PlaceOrderMapper then puts into a
        // success that has no data.
        val orderNo = order.orderNo ?: ""
        return TradeAccountManager.getRepositoryOrInit().getRepository()!!.cancelOrder(order, secType)
            .map(PlaceOrderMapper(orderNo))
            .doOnNext(
                createPlaceOrderAction(
                    2,
                    orderNo
                )
            )
    }

    // 下单、改单、撤单共用同一个成功处理
    private fun createPlaceOrderAction(action: Int, orderNo: String? = null): Action1<TradeResult<AyersPlaceOrder>> {
        return PlaceOrderSuccessAction
    }

}
