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

import h.e_2;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Each call forwards its arguments unchanged to the new-stock API and passes the main-thread
 * scheduler to the returned stream; no state is kept here.
 */
public class NewStockModel extends ObservableConverter {

    /**
     * Arguments reach getCouponListDatas in the same order; type and token are not checked here.
     */
    public e_2<Result<CouponListData>> getCouponList(
            String stockCode,
            String productCode,
            int type,
            String token
    ) {
        return HttpApiFactory.getNewStockApi().getCouponListDatas(
                stockCode,
                productCode,
                type,
                token
        ).G(AndroidSchedulers.mainThread()
        );
    }

    /**
     * Paging values pass straight through, so range checks are left to the caller and the server.
     */
    public e_2<Result<OrderListData>> getOrderList(int pageNum, int pageSize, int type, String token) {
        return HttpApiFactory.getNewStockApi().getOrderListDatas(pageNum, pageSize, type, token).G(AndroidSchedulers.mainThread());
    }

    public e_2<Result<ResultTabList>> getZtSubCode(RequestSubCode requestSubCode) {
        return HttpApiFactory.getNewStockApi().getZTSubCode(requestSubCode).G(AndroidSchedulers.mainThread());
    }

    public e_2<Result<NewStockNewsList>> getZtTwentyFourHourNews(RequestRealTimeCode request) {
        return HttpApiFactory.getNewStockApi().getZTTwentyFourHourNews(request).G(AndroidSchedulers.mainThread());
    }

    public e_2<Result<List<PublisherCourseData>>> getPublisherCourse2(String productCode, String ownerUid) {
        return HttpApiFactory.getNewStockApi().getPublisherCourse(productCode, ownerUid).G(AndroidSchedulers.mainThread());
    }

    public e_2<Result<PublisherData>> getPublisherDetail2(String ownerUid) {
        return HttpApiFactory.getNewStockApi().getPublisherDetail(ownerUid).G(AndroidSchedulers.mainThread());
    }

    public e_2<Result<List<PublisherLiveroomData>>> getPublisherLiveRoom2(String stockCode, String productCode, String platform, String token) {
        return HttpApiFactory.getNewStockApi().getPublisherLiveRoom(stockCode, productCode, platform, token).G(AndroidSchedulers.mainThread());
    }

    /**
     * The user token is sent only when logged in, otherwise null, always together with the app
     * version.
     */
    public e_2<Result<RecommendVideoUrl>> getVideoUrl2(String productId) {
        return HttpApiFactory.getNewStockApi().getVideoUrl(productId, UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getToken() : null, AccountHelper.getAppVersion()).G(AndroidSchedulers.mainThread());
    }

    /**
     * The second argument is always the fixed string "com.mt.trader.app", whatever context is
     * passed.
     */
    public e_2<Result> getHitCount2(Context context, String productId) {
        return HttpApiFactory.getNewStockApi().getHitCount(productId, "com.mt.trader.app").G(AndroidSchedulers.mainThread());
    }
}
