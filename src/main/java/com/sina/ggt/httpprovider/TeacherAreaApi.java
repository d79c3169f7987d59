/*
 * Reads adviser and teacher details and manages a user's saved stock-picker conditions. Picker
 * calls identify the user by serverId and userToken, and the create, edit and delete calls send
 * those values in a form-encoded POST body.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.AdviserInfo;
import com.sina.ggt.httpprovider.data.HomeTeacherArea;
import com.sina.ggt.httpprovider.data.PickerDataBean;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.ResultStatus;

import rx.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TeacherAreaApi {

    @GET("api/1/adviser/info")
    Observable<Result<AdviserInfo>> getAdviserInfo(@Query("cusPhone") String cusPhone);

    /**
     * Unlike the other calls here, the response is wrapped in ResultStatus rather than Result.
     */
    @GET("api/1/android/media/front/teacher")
    Observable<ResultStatus<HomeTeacherArea>> getTeacherInfo(@Query("appCode") String appCode, @Query("authorId") String authorId, @Query("roomToken") String roomToken);

    @GET("api/1/stock/picker/android/listByUser")
    Observable<Result<List<PickerDataBean>>> getPickerList(@Query("serverId") String serverId, @Query("userToken") String userToken);

    /**
     * The detail payload is typed as a plain String, so any structure inside it is left for the
     * caller to parse.
     */
    @GET("api/1/stock/picker/android/detail")
    Observable<Result<String>> getPickerDetail(@Query("spId") String spId, @Query("serverId") String serverId, @Query("userToken") String userToken);

    /**
     * Add and edit both post to the same save path. Add sends no spId field, and that is the only
     * difference in what goes over the wire.
     */
    @FormUrlEncoded
    @POST("api/1/stock/picker/android/save")
    Observable<Result<String>> addStockPicker(@Field("serverId") String serverId,
                                               @Field("userToken") String userToken,
                                               @Field("remark") String remark,
                                               @Field("condition") String condition);

    @FormUrlEncoded
    @POST("api/1/stock/picker/android/save")
    Observable<Result<String>> editStockPicker(@Field("spId") String spId,
                                                @Field("serverId") String serverId,
                                                @Field("userToken") String userToken,
                                                @Field("remark") String remark,
                                                @Field("condition") String condition);

    /**
     * The picker to delete is named only by spId, sent together with the user's serverId and
     * userToken.
     */
    @FormUrlEncoded
    @POST("api/1/stock/picker/android/deleteBySpId")
    Observable<Result<String>> deleteStockPicker(@Field("spId") String spId,
                                                  @Field("serverId") String serverId,
                                                  @Field("userToken") String userToken);

}
