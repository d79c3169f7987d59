/*
 * Retrofit declarations for the user-behaviour service. One call registers a project through form
 * fields, the other posts an event bean as the request body, and both yield FinderPointResult.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.FinderPointBean;
import com.sina.ggt.httpprovider.data.FinderPointResult;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FinderPointApi {

    @FormUrlEncoded
    @POST("api/user-behavior-service/api/1/behavior/project")
    Observable<FinderPointResult> registerProjectNameInFinder(@Field("projectName") String projectName, @Field("projectDescribe") String projectDescribe);

    @POST("api/user-behavior-service/api/1/behavior/add")
    Observable<FinderPointResult> registerEventInFinder(@Body FinderPointBean finderPointBean);
}
