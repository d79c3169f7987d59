/*
 * Loads the signed-in user's reminder list and deletes reminders over HTTP, handing results to the
 * fragment through two LiveData fields. Both calls send the user token and the same fixed "301"
 * value, and both are observed on the main thread. A failed list load is not put into LiveData.
 * Instead it is posted on EventBus as a FLOW ErrorPageEventHolder, which the fragment's
 * showErrorPage picks up.
 */
package com.mt.trader.app.module.stockreminder

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.StockReminderDeleteReques
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockReminderData
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class StockReminderListVM : LifecycleViewModel() {
    val reminderListData: MutableLiveData<List<StockReminderData>> = MutableLiveData()
    val deleteResultData: MutableLiveData<Result<String>> = MutableLiveData()
    /**
     * Only the list fetch is kept, so a new fetch or onCleared cancels a pending one, and a stale
     * response cannot overwrite newer data.
     */
    private var request: rx.Subscription? = null

    fun fetchReminderList() {
        request?.unsubscribe()
        request = HttpApiFactory.getStockReminderApi()
            .getReminderList("301", UserManager.getInstance().token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<StockReminderData>>>() {
                override fun onNext(result: Result<List<StockReminderData>>) {
                    // Null and empty data both become an empty list, so observers never receive
                    // null from this path.
                    if (result.data.isNullOrEmpty()) {
                        reminderListData.postValue(ArrayList())
                    } else {
                        reminderListData.postValue(result.data)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    EventBus.getDefault().post(ErrorPageEventHolder(PageEvent.FLOW))
                }
            })
    }

    override fun onCleared() {
        request?.unsubscribe()
        super.onCleared()
    }

    fun deleteReminder(sId: String) {
        HttpApiFactory.getStockReminderApi()
            .deleteReminderList(
                StockReminderDeleteReques(
                    UserManager.getInstance().token,
                    sId,
                    "301"
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<String>>() {
                // Every response is posted whatever its code; the fragment decides success by code
                // == 1.
                override fun onNext(result: Result<String>) {
                    deleteResultData.postValue(result)
                }
            })
    }
}
