/*
 * Declares form-encoded POST calls for a trading account. Every call except portfolioSymbol is
 * answered as a TradeResult around a typed payload. All calls except validIdCard pass the session
 * as the fdToken field, and a few add a separate trade token. Each Observable is cold, so
 * subscribing issues the request, and any order between calls is left to the caller.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.CashIn;
import com.sina.ggt.httpprovider.data.DataBean;
import com.sina.ggt.httpprovider.data.FundData;
import com.sina.ggt.httpprovider.data.Order;
import com.sina.ggt.httpprovider.data.Pending;
import com.sina.ggt.httpprovider.data.Portfolio;
import com.sina.ggt.httpprovider.data.SaxoMessage;
import com.sina.ggt.httpprovider.data.TradeAuth;
import com.sina.ggt.httpprovider.data.TradeOrderResult;
import com.sina.ggt.httpprovider.data.TradeResult;
import com.sina.ggt.httpprovider.data.TradeUser;
import com.sina.ggt.httpprovider.data.TradeVerifyCode;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TradeInfoApi {

    /**
     * Arguments run new password then old, the reverse of TradeApi.modifyTradePassWord. Retrofit
     * maps each argument by its annotation, so swapping them at a call site would send each
     * password under the other field.
     */
    @POST("trade/index/chgPwd")
    @FormUrlEncoded
    Observable<TradeResult<String>> modifyTradePassWord(@Field("fdToken") String fdToken,
                                                         @Field("new_pwd") String newPwd, @Field("old_pwd") String oldPwd);

    @POST("trade/index/initialPwd")
    @FormUrlEncoded
    Observable<TradeResult<TradeAuth>> SetTradePwd(@Field("fdToken") String fdToken,
                                                    @Field("password") String tradPwd);

    @POST("user/index/info")
    @FormUrlEncoded
    Observable<TradeResult<TradeUser>> info(@Field("fdToken") String fdToken, @Field("fdTradeToken") String fdTradeToken);

    @POST("trade/index/clientAuth")
    @FormUrlEncoded
    Observable<TradeResult<TradeAuth>> tradeLogin(@Field("fdToken") String fdToken, @Field("password") String password);

    /**
     * force is sent as a string field; a null value is left out of the form.
     */
    @POST("trade/index/portfolio")
    @FormUrlEncoded
    Observable<TradeResult<Portfolio>> portfolio(@Field("fdToken") String fdToken, @Field("force") String force);

    /**
     * Every order value, price and qty included, is sent as a string, so numbers are formatted by
     * the caller before the call. Both the fdToken and a second token field go with the order.
     */
    @POST("trade/index/orderActionAdd")
    @FormUrlEncoded
    Observable<TradeResult<TradeOrderResult>> addOrder(@Field("fdToken") String fdToken, @Field("token") String token,
                                                        @Field("fdTradeToken") String fdTradeToken, @Field("exchange") String exchange,
                                                        @Field("bs_flag") String bs_flag,
                                                        @Field("symbol") String symbol, @Field("order_type") String order_type,
                                                        @Field("price") String price,
                                                        @Field("qty") String qty, @Field("asset_type") String asset_type);

    @POST("trade/index/orderActionCancel")
    @FormUrlEncoded
    Observable<TradeResult<String>> cancelrder(@Field("fdToken") String fdToken,
                                                @Field("fdTradeToken") String fdTradeToken,
                                                @Field("order_no") String order_no);

    @POST("trade/cash/info")
    @FormUrlEncoded
    Observable<TradeResult<DataBean<CashIn>>> cashInfo(@Field("fdToken") String fdToken);

    @POST("trade/index/todayOrder")
    @FormUrlEncoded
    Observable<TradeResult<DataBean<Order>>> todayOrder(@Field("fdToken") String fdToken, @Field("category") String category);

    /**
     * Paging uses skip_order_id as a cursor, and a null value is left out of the form. page_size
     * is a primitive int and is always sent.
     */
    @POST("trade/index/historyOrder")
    @FormUrlEncoded
    Observable<TradeResult<DataBean<Order>>> historyOrder(@Field("fdToken") String fdToken,
                                                           @Field("from_trade_date") String from_trade_date,
                                                           @Field("to_trade_date") String to_trade_date,
                                                           @Field("category") String category,
                                                           @Field("skip_order_id") String skip_order_id,
                                                           @Field("page_size") int page_size);

    @POST("trade/index/cashIo")
    @FormUrlEncoded
    Observable<TradeResult<DataBean<FundData>>> cashIo(@Field("fdToken") String fdToken,
                                                        @Field("fdTradeToken") String fdTradeToken,
                                                        @Field("from_trade_date") String from_trade_date,
                                                        @Field("type") String type);

    //hasPending
    @POST("trade/orders/hasPending")
    @FormUrlEncoded
    Observable<TradeResult<Pending>> hasPending(@Field("fdToken") String fdToken,
                                                 @Field("exchange") String exchange,
                                                 @Field("symbol") String order_no,
                                                 @Field("asset_type") String asset_type);

    //orderDetail
    @POST("trade/index/orderDetail")
    @FormUrlEncoded
    Observable<TradeResult<Order>> orderDetail(@Field("fdToken") String fdToken,
                                                @Field("order_no") String order_no);

    /**
     * Returns the body as a plain String with no TradeResult wrapper, and names the trade token
     * field tradeToken rather than the fdTradeToken used by other calls here.
     */
    @POST("trade/index/portfolioSymbol")
    @FormUrlEncoded
    Observable<String> portfolioSymbol(@Field("fdToken") String fdToken, @Field("tradeToken") String tradeToken, @Field("symbol") String symbol, @Field("exchange") String exchange);

    @POST("saxo/passwordreset")
    @FormUrlEncoded
    Observable<TradeResult<String>> resetPassword(@Field("fdToken") String fdToken);

    /**
     * validIdCard and validateIDCard post to the same path; they differ only in naming the session
     * field token or fdToken.
     */
    @POST("user/index/validateIDCard")
    @FormUrlEncoded
    Observable<TradeResult<String>> validIdCard(@Field("token") String token, @Field("id_card") String id_card);

    @POST("user/index/validateIDCard")
    @FormUrlEncoded
    Observable<TradeResult<String>> validateIDCard(@Field("fdToken") String fdToken, @Field("id_card") String id_card);

    /**
     * The leading slash resolves this path against the host root rather than the base URL path.
     * useZh and type are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("/user/index/imageCode")
    Observable<TradeResult<TradeVerifyCode>> resetIBImageCode(@Field("useZh") int useZh,@Field("fdToken") String fdToken,@Field("type") int type);

    @FormUrlEncoded
    @POST("message/lists")
    Observable<TradeResult<DataBean<SaxoMessage>>> getSaxoMessageList(@Field("fdToken") String fdToken);

    /**
     * message_ids is a single field, so several ids must be combined into one string by the
     * caller.
     */
    @FormUrlEncoded
    @POST("message/read")
    Observable<TradeResult<String>> readSaxoMessageList(@Field("fdToken") String fdToken,@Field("message_ids") String ids);
}
