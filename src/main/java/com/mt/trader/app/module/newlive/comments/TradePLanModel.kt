package com.mt.trader.app.module.newlive.comments

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.mt.trader.app.module.support.http.data.NewCommentResult
import com.sina.ggt.httpprovider.data.NewLiveComment
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class TradePLanModel : LifecycleViewModel() {
    val liveComments = MutableLiveData<ArrayList<NewLiveComment>>()
    private var subscription: Subscription? = null

    /**
     * Any earlier request is cancelled first, so only the latest response reaches liveComments.
     */
    fun loadComments(liveId: String?, roomId: String?, sequenceNo: Long) {
        subscription?.unsubscribe()
        subscription =
            HttpApiFactory.getTradePlanApi().getTradePlan(liveId, roomId,301, sequenceNo, UserManager.getInstance().token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<NewCommentResult>() {
                    override fun onNext(t: NewCommentResult) {
                        // A null list and an error both post an empty list, so observers always
                        // get a value. postValue allows posting from any thread.
                        if (t.list != null) {
                            liveComments.postValue(t.list as ArrayList<NewLiveComment>)
                        } else {
                            liveComments.postValue(ArrayList())
                        }
                    }

                    override fun onError(e: ApiException?) {
                        // The base handler still receives the error before the empty list is
                        // posted.
                        super.onError(e)
                        liveComments.postValue(ArrayList())
                    }
                })
    }
}
