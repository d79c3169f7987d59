/*
 * Declares the Retrofit endpoints for order work: currency conversion, previewing, placing,
 * cancelling and replacing orders, and querying order lists and details. Each method returns an
 * RxJava Observable of an IBResult envelope. Operations are form-encoded POSTs, and queries are
 * GETs with query parameters. The list queries page with an orderNo cursor plus a pageSize.
 * previewOrder and placeOrder take the same order fields. placeOrder also requires forceOnlyRTH
 * and timeInForce, so a previewed order can be placed with the same values.
 */
package com.mt.trade.ib.data.api

import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.OrderPreview
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.ib.data.entity.IBFixOrder
import com.mt.trade.ib.data.entity.IBOrder
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IBFixApi {
    /**
     * The quantity is sent as an Int here, unlike the order endpoints, which take quantities as
     * strings. The response payload is untyped (Any), so callers can only rely on the envelope.
     */
    @POST("order/operation/fxConversion")
    @FormUrlEncoded
    fun exchangeCurrencies(
        @Field("secType") secType: String,
        @Field("side") side: String,
        @Field("orderQty") orderQty: Int
    ): Observable<IBResult<Any>>

    /**
     * orderNo is the paging cursor and may be null; Retrofit leaves null query parameters out of
     * the URL, so a null cursor sends only secType and pageSize.
     */
    @GET("order/query/conversion/list")
    fun getExchangeCurrenciesHistory(
        @Query("secType") secType: String,
        @Query("orderNo") orderNo: String?,
        @Query("pageSize") pageSize: Int
    ): Observable<IBResult<List<IBFixOrder>>>

    /**
     * 委托列表
     * @param secType 产品类型
     * @param type 委托类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param currency 币种
     * @param pageSize 分页条数
     * @param orderNo 用于分页查询的订单号
     */
    @GET("order/query/type/orders")
    fun orderList(
        @Query("secType") secType: String?,
        @Query("type") type: String,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("currency") currency: String?,
        @Query("pageSize") pageSize: Int? = null,
        @Query("orderNo") orderNo: String? = null
    ): Observable<IBResult<List<IBFixOrder>>>

    @FormUrlEncoded
    @POST("order/operation/preview")
    fun previewOrder(
        @Field("side") side: String? = null,
        @Field("exchange") exchange: String? = null,
        @Field("symbol") symbol: String? = null,
        @Field("localSymbol") localSymbol: String? = null,
        @Field("orderType") orderType: String? = null,
        @Field("price") price: String? = null,
        @Field("orderQty") orderQty: String? = null,
        @Field("currency") currency: String? = null,
        @Field("secType") secType: String? = null,
        @Field("market") market: String? = null,
        @Field("symbolName") symbolName: String? = null,
        @Field("stopPx") stopPx: String? = null
    ): Observable<IBResult<OrderPreview>>

    /**
     * Same order fields as previewOrder, but forceOnlyRTH and timeInForce have no default and
     * cannot be null, so they are always present in the form body.
     */
    @FormUrlEncoded
    @POST("order/operation/placingOrder")
    fun placeOrder(
        @Field("side") side: String? = null,
        @Field("exchange") exchange: String? = null,
        @Field("symbol") symbol: String? = null,
        @Field("localSymbol") localSymbol: String? = null,
        @Field("orderType") orderType: String? = null,
        @Field("price") price: String? = null,
        @Field("orderQty") orderQty: String? = null,
        @Field("currency") currency: String? = null,
        @Field("secType") secType: String? = null,
        @Field("market") market: String? = null,
        @Field("symbolName") symbolName: String? = null,
        @Field("stopPx") stopPx: String? = null,
        @Field("forceOnlyRTH") forceOnlyRTH: String,//是否盘内下单
        @Field("timeInForce") timeInForce: String//委托时效
    ): Observable<IBResult<Any>>

    /**
     * Both fields are optional, and the result is wrapped in the AyersPlaceOrder entity rather
     * than an IB type.
     */
    @FormUrlEncoded
    @POST("order/operation/cancelOrder")
    fun cancelOrder(
        @Field("orderNo") orderNo: String? = null,
        @Field("secType") secType: String? = null
    ): Observable<IBResult<AyersPlaceOrder>>

    /**
     * All three parameters are required Strings, so each is always sent, even when empty.
     */
    @GET("order/query/commissioning/orders")
    fun getCommissionOrders(
        @Query("productCode") productCode: String,
        @Query("currency") currency: String,
        @Query("secType") secType: String//产品类型
    ): Observable<IBResult<List<IBFixOrder>>>

    /**
     * Fetches one order; secType is sent alongside orderNo.
     */
    @GET("order/query/orderDetail")
    fun getOrderDetail(
        @Query("orderNo") orderNo: String,
        @Query("secType") secType: String//产品类型
    ): Observable<IBResult<IBFixOrder>>

    /**
     * Both filters are optional; passing null omits them from the query string.
     */
    @GET("order/query/todayCommission")
    fun todayCommission(
        @Query("secType") secType: String? = null,
        @Query("currency") currency: String? = null
    ): Observable<IBResult<List<IBFixOrder>>>

    /**
     * Quantity goes out as an Int while price stays a String; the envelope carries an IBOrder
     * rather than an IBFixOrder.
     */
    @POST("order/operation/replaceOrder")
    @FormUrlEncoded
    fun replaceOrder(
        @Field("orderNo") orderNo: String,
        @Field("orderQty") orderQty: Int,
        @Field("price") price: String,
        @Field("orderType") orderType: String
    ): Observable<IBResult<IBOrder>>
}
