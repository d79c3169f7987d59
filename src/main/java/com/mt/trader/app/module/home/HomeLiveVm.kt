/*
 * Loads the home live-room list and publishes it through liveRoomData for observers. Each
 * fetchLiveRooms call cancels the previous request, so only the latest response posts a value.
 * Failures, a null result and null data all post an empty list instead of nothing.
 */
package com.mt.trader.app.module.home

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HomeLiveRoomBean
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class HomeLiveVm : LifecycleViewModel() {

    val liveRoomData = MutableLiveData<ArrayList<HomeLiveRoomBean>>()
    private var liveRoomSubscription: Subscription? = null

    fun fetchLiveRooms() {
        liveRoomSubscription?.unsubscribe()
        liveRoomSubscription =
            HttpApiFactory.getHomeNewsLiveApi()
                .getHomeLiveRoom(
                    "301",
                    UserManager.getInstance().token
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<List<HomeLiveRoomBean>?>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // Posting an empty list on error means observers still get a value after
                        // every completed fetch.
                        liveRoomData.postValue(arrayListOf())
                    }

                    override fun onNext(result: Result<List<HomeLiveRoomBean>?>?) {
                        if (result != null && result.data != null) {
                            liveRoomData.postValue(result.data as ArrayList<HomeLiveRoomBean>)
                        } else {
                            liveRoomData.postValue(arrayListOf())
                        }
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending response from posting to liveRoomData after the ViewModel is cleared.
        liveRoomSubscription?.unsubscribe()
    }
}
