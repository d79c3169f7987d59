package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.MasterListBean;
import com.sina.ggt.httpprovider.data.MasterSubcriInfoBean;
import com.sina.ggt.httpprovider.data.MasterTeacherRankListBean;
import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 名师团大师
 */
public interface MasterListApi {

    /**
     * 大师列表
     */
    @GET("app/gmg/rec/list")
    Observable<Result<List<MasterListBean>>> queryMasterList();

    /**
     * 大师收益率列表
     */
    @GET("app/gmg/profit/list")
    Observable<Result<List<MasterTeacherRankListBean>>> queryMasterRankList();

    /**
     * 注册
     */
    @POST("api/master/sub/create")
    Observable<Result<String> > subcriMaster(@Query("teachId") String teachId);

    /**
     * 取消注册
     */
    @POST("api/master/sub/del")
    Observable<Result<String>> unSubcriMaster(@Query("teachId") String teachId);

    /**
     * 获取推送注册信息
     */
    @GET("api/master/sub/query")
    Observable<Result<List<MasterSubcriInfoBean>>> queryMasterSubcriInfo();
}
