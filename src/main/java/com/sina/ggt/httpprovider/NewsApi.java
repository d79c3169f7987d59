/*
 * Declares Retrofit GET calls for news columns: a column's detail, a paged article list for column
 * codes, and the columns of a subject, each returning an RxJava 1 Observable of a Result.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.ColumnInfoBean;
import com.sina.ggt.httpprovider.data.HtNewsBean;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockNews;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * These paths match the rjhy-news ones in NewStockApi without that prefix, so the base URL must
 * supply it to reach the same routes. getArticleList pages like the news/list calls, with a null
 * sortTimestamp on the first request.
 */
public interface NewsApi {

    /**
     * 栏目内容列表
     */
    @GET("api/1/android/column/detail")
    Observable<Result<ColumnInfoBean>> getColumnInfo(@Query("columnCode") String code);

    /**
     * 获栏目内容列表
     */
    @GET("api/1/android/news/list")
    Observable<Result<List<StockNews>>> getArticleList(@Query("columnCodes") String code,
                                                       @Query("appCode") String appCode,
                                                       @Query("showPermission") Integer showPermission,
                                                       @Query("limit") Integer limit,
                                                       @Query("direction") String direction,
                                                       @Query("sortTimestamp") Long sortTimestamp);


    /**
     * 主题获取新闻列表
     */
    @GET("api/1/android/column/subject")
    Observable<Result<List<HtNewsBean>>> getHTNews(@Query("subjectCode") String code);
}
