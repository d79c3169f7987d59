/*
 * Lists, adds, deletes and checks warning subscriptions for a user identified by serverId and
 * token. Reads send these values as query parameters, while add and delete send a whole request
 * object as the POST body.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockReminderData;

import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StockReminderApi {

    @GET("api/1/android/warning/subscribe/list")
    Observable<Result<List<StockReminderData>>> getReminderList(@Query("serverId") String serverId, @Query("token") String token);

    /**
     * The request object is serialized into the body by the converter the Retrofit instance was
     * built with, so every value to send must be set on that object.
     */
    @POST("api/1/android/warning/subscribe/add")
    Observable<Result<String>> addReminderList(@Body StockReminderAddRequest request);

    @POST("api/1/android/warning/subscribe/delete")
    Observable<Result<String>> deleteReminderList(@Body StockReminderDeleteReques request);

    @GET("api/1/android/warning/subscribe/status/list")
    Observable<Result<Boolean>> getReminderStockStatus(@Query("serverId") String serverId, @Query("token") String token, @Query("sid") String sid);

    @GET("api/1/android/warning/subscribe/single")
    Observable<Result<StockReminderData>> getRemindeInfo(@Query("serverId") String serverId, @Query("token") String token, @Query("sid") String sid);
}
