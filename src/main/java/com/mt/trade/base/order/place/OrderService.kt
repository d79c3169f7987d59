package com.mt.trade.base.order.place

import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.OrderType

/**
 * 交易，前台相关方法
 */

interface OrderService {

    /**
     * 更新股票信息
     */
    fun updateStock(stock: Stock)

    /**
     * 获取支持的订单类型
     */
    fun getOrderTypes(): List<OrderTypeItem>


    /**
     * 校验订单
     * [balance] 账户资产信息
     * [order] 待校验的订单信息
     */
    suspend fun validateOrder(balance: AyersClientBalance?, order: AyersOrder): OrderResult

    /**
     * 构建一个下单对象
     */
    suspend fun createNewOrder(balance: AyersClientBalance?): AyersOrder?

    /**
     * 下单
     */
    suspend fun placeOrder(order: AyersOrder): TradeResult<AyersPlaceOrder>

    /**
     *检查账户资金是否足够
     */
    suspend fun validatePreviewOrder(balance: AyersClientBalance?, changeSide: TradeMainStatus): OrderResult


    /**
     *获取持仓信息
     */
    suspend fun refreshHoldProduct(holdProduct: HoldProduct): HoldProduct?

    /**
     * 检查交易类型
     */
    suspend fun checkOrderType(orderType: OrderType): OrderResult?

    suspend fun findContractDetail(holdProduct: HoldProduct): Pair<OrderErrorCode, ContractDetail?>?

    /**
     * 清除缓存信息
     */
    fun clear()
}
