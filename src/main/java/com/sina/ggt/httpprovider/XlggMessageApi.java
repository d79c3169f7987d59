/*
 * Manages per-user stock alert records and push-status flags, and reads plate ranking lists. Alert
 * and push calls are keyed by uid and market or instrument codes. Adding an alert uses a form
 * body, while every other call here passes its values as query parameters. The alert write calls
 * return the raw Result type, so their payload is untyped.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.ManipulatePushStatusBean;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockCloudPlateDetailRankModel;
import com.sina.ggt.httpprovider.data.StockCloudPlateRankModel;
import com.sina.ggt.httpprovider.data.Warning;

import rx.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface XlggMessageApi {

    /**
     * valid_date and expire_date are boxed Longs, so a null value omits them from the form, while
     * freq and interval are ints and are always sent.
     */
    @POST("v1/alarm/postAlarmRecord")
    @FormUrlEncoded
    Observable<Result> addWarning(@Field("org") String org, @Field("uid") String uid, @Field("rule_id") String rule_id, @Field("market") String market, @Field("instrument") String instrument, @Field("exchange") String exchange, @Field("stock_name") String stock_name, @Field("rule") String rule, @Field("freq") int freq, @Field("interval") int interval, @Field("valid_date") Long valid_date, @Field("expire_date") Long expire_date);

    /**
     * This is a PUT with only query parameters, so Retrofit sends an empty request body and the
     * same fields as addWarning travel in the URL instead.
     */
    @PUT("v1/alarm/putAlarmRecord")
    Observable<Result> updateWarning(@Query("org") String org, @Query("uid") String uid, @Query("rule_id") String rule_id, @Query("market") String market, @Query("instrument") String instrument, @Query("exchange") String exchange, @Query("stock_name") String stock_name, @Query("rule") String rule, @Query("freq") int freq, @Query("interval") int interval, @Query("valid_date") Long valid_date, @Query("expire_date") Long expire_date);

    @DELETE("v1/alarm/deleteAlarmRecord")
    Observable<Result> deleteWarning(@Query("org") String org, @Query("uid") String uid, @Query("rule_id") String rule_id);

    @GET("v1/alarm/fetchSingleStockRecordByUid")
    Observable<Result<List<Warning>>> getSingleWarning(@Query("uid") String uid, @Query("market") String market, @Query("instrument") String instrument);

    @GET("v1/alarm/fetchAllAlarmRecordByUid")
    Observable<Result<List<Warning>>> getAllWarning(@Query("uid") String uid);


    /**
     * This is a POST with only query parameters, so the body is empty. PlateType, QryTm and Lmt
     * are ints and are always sent in the URL.
     */
    @POST("v1/curhq/QueryStockCloudPlateRank")
    Observable<Result<List<StockCloudPlateRankModel>>> getCloudPlateRank(@Query("PlateType") int plateType, @Query("QryTm") int qryTm, @Query("Lmt") int lmt);


    @POST("v1/curhq/QueryStockCloudInPlateRank")
    Observable<Result<List<StockCloudPlateDetailRankModel>>> getCloudPlateDetailRank(@Query("PlateEi") int plateEi, @Query("QryTm") int qryTm, @Query("Lmt") int lmt);


    @GET("v1/user/getManipulatePushStatus")
    Observable<Result<ManipulatePushStatusBean>> getManipulatePushStatus(@Query("market") String market, @Query("symbol") String symbol, @Query("uid") String uid);

    /**
     * status is converted to the text true or false in the query string.
     */
    @POST("v1/user/editManipulatePushStatus")
    Observable<Result<ManipulatePushStatusBean>> editManipulatePushStatus(@Query("market") String market, @Query("symbol") String symbol, @Query("uid") String uid, @Query("status") boolean status);

}
