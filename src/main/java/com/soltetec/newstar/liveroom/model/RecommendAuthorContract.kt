package com.soltetec.newstar.liveroom.model

import com.nortevio.mvp.framework.model.BaseModel
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import rx.Observable

/**
 * 推荐关注
 */
interface RecommendAuthorContract : BaseModel {

    /**
     * Implementations build the request from code, refType and appCode and return it as Observable.
     */
    fun requestUserConcern(code: String, refType: String, appCode: String): Observable<Result<RecommendAuthor>>

}
