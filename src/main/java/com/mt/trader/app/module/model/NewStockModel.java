/*
 * Wraps calls on the new-stock HTTP API as Observables whose results arrive on the Android main
 * thread. Each method passes its arguments to the matching API method and appends
 * observeOn(mainThread). None of them sets a subscribe scheduler, so the work before delivery runs
 * wherever the API's observable runs it. Results come back wrapped in Result, with lists for
 * course and live-room data.
 */
package com.mt.trader.app.module.model;

import android.content.Context;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.mt.trader.app.module.me.UserManager;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.CouponListData;
import com.sina.ggt.httpprovider.data.NewStockNewsList;
import com.sina.ggt.httpprovider.data.OrderListData;
import com.sina.ggt.httpprovider.data.PublisherCourseData;
import com.sina.ggt.httpprovider.data.PublisherData;
import com.sina.ggt.httpprovider.data.PublisherLiveroomData;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;
import com.sina.ggt.httpprovider.data.RequestRealTimeCode;
import com.sina.ggt.httpprovider.data.RequestSubCode;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.ResultTabList;

import rx.Observable;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NewStockModel extends ObservableConverter {

    public Observable<Result<CouponListData>> getCouponList(
            String stockCode,
            String productCode,
            int type,
            String token
    ) {
        // The four arguments go to the API unchanged and in the same order; type is forwarded as a
        // plain int.
        return HttpApiFactory.getNewStockApi().getCouponListDatas(
                stockCode,
                productCode,
                type,
                token
        ).observeOn(AndroidSchedulers.mainThread()
        );
    }

    /**
     * pageNum and pageSize are forwarded as given, with no paging logic applied here.
     */
    public Observable<Result<OrderListData>> getOrderList(int pageNum, int pageSize, int type, String token) {
        return HttpApiFactory.getNewStockApi().getOrderListDatas(pageNum, pageSize, type, token).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The request object is sent as-is and the reply is a tab list.
     */
    public Observable<Result<ResultTabList>> getZtSubCode(RequestSubCode requestSubCode) {
        return HttpApiFactory.getNewStockApi().getZTSubCode(requestSubCode).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result<NewStockNewsList>> getZtTwentyFourHourNews(RequestRealTimeCode request) {
        return HttpApiFactory.getNewStockApi().getZTTwentyFourHourNews(request).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result<List<PublisherCourseData>>> getPublisherCourse(String productCode, String ownerUid) {
        return HttpApiFactory.getNewStockApi().getPublisherCourse(productCode, ownerUid).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result<PublisherData>> getPublisherDetail(String ownerUid) {
        return HttpApiFactory.getNewStockApi().getPublisherDetail(ownerUid).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result<List<PublisherLiveroomData>>> getPublisherLiveRoom(String stockCode, String productCode, String platform, String token) {
        return HttpApiFactory.getNewStockApi().getPublisherLiveRoom(stockCode, productCode, platform, token).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The user token is sent only when logged in, otherwise null, always together with the
     * server id.
     */
    public Observable<Result<RecommendVideoUrl>> getVideoUrl(String productId) {
        // The login state is checked on each call, so a token obtained after an earlier call is
        // picked up by the next one.
        return HttpApiFactory.getNewStockApi().getVideoUrl(productId, UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getToken() : null, AccountHelper.getServerId()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result> getHitCount2(Context context, String productId) {
        // Sends the product id together with a fixed package-name string instead of one read at
        // runtime.
        return HttpApiFactory.getNewStockApi().getHitCount(productId, "com.mt.trader.app").observeOn(AndroidSchedulers.mainThread());
    }
}
