package com.mt.trader.app.module.live.data

import com.nortevio.mvp.framework.model.ObservableConverter
import com.mt.trader.app.module.me.UserManager
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class LiveAuthRepository : ObservableConverter() {
    /**
     * The request carries the token of the current UserManager instance, so the result depends on
     * who is logged in at call time.
     */
    fun authenticate(courseCode: String): Observable<Result<Boolean>> {
        return HttpApiFactory.getHomeNewsLiveApi().liveAuthentication("301", UserManager.getInstance().token,courseCode).observeOn(AndroidSchedulers.mainThread())
    }
}
