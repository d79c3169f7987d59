/*
 * Implements the recommend-author contract by calling doUserConcern on HttpApiFactory's new stock
 * API with the current user's token and service name. Results are delivered on the Android main
 * thread.
 */
package com.soltetec.newstar.liveroom.model

import com.nortevio.mvp.framework.model.ObservableConverter
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 推荐关注
 */
class RecommendAuthorService : ObservableConverter(), RecommendAuthorContract {
    companion object {
        /**
         * Default type value, the string "0".
         */
        val defaultType = "0"
    }


    override fun requestUserConcern(code: String, refType: String, appCode: String): Observable<Result<RecommendAuthor>> {
        return HttpApiFactory.getNewStockApi()
            .doUserConcern(AppServiceHelper.getUser().token, AppServiceHelper.getServiceName(), code, appCode, refType)
            .observeOn(AndroidSchedulers.mainThread())
    }

}
