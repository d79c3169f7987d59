package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.fq.FqInfo;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 前后复权相关请求
 */
public interface FqApi {
    /**
     * 获取前复权的因子
     * @Param InstruCode 非必填项
     * @Param Market 非必填项
     */
    @GET("reinstatement/pre")
    Observable<Result<List<FqInfo>>> getQFQInfo(@Query("instrucode") String InstruCode, @Query("market") String Market);

    /**
     * 获取后复权的因子
     * @Param InstruCode 非必填项
     * @Param Market 非必填项
     */
    @GET("reinstatement/post")
    Observable<Result<List<FqInfo>>> getHFQInfo(@Query("instrucode") String InstruCode, @Query("market") String Market);

}
