/*
 * Sends reminder create requests and loads one saved reminder, exposing each outcome as LiveData
 * for the screen to observe. Both calls go through the stock reminder API and switch results onto
 * the Android main thread. Failures run the SessionEventHandler's own onError first and then show
 * the error message as a toast. The view model keeps no state beyond the two LiveData fields.
 */
package com.mt.trader.app.module.stockreminder

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.StockReminderAddRequest
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockReminderData
import com.sina.ggt.widget.ToastUtils

import rx.android.schedulers.AndroidSchedulers

class StockReminderInfoVM : LifecycleViewModel() {
    /**
     * Holds the raw add result, null included, posted once for each response that reaches onNext.
     */
    val reminderResult = SingleLiveData<Result<String>>()
    val reminderLiveData = MutableLiveData<StockReminderData>()
    fun addReminder(reminderRequest: StockReminderAddRequest) {
        HttpApiFactory.getStockReminderApi().addReminderList(reminderRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : SessionEventHandler<Result<String>>() {
                            override fun onNext(t: Result<String>?) {
                                reminderResult.postValue(t)
                            }

                            override fun onError(e: ApiException?) {
                                super.onError(e)
                                // e may be null, and then the toast is given a null message.
                                ToastUtils.show(e?.message)
                            }
                        }
                )
    }

    fun loadReminder(sid: String) {
        // Passes the fixed "301" string, the current user's token and the stock id. A null Result
        // posts nothing, while a Result whose data is null still posts null to reminderLiveData.
        HttpApiFactory.getStockReminderApi().getRemindeInfo("301", UserManager.getInstance().token, sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : SessionEventHandler<Result<StockReminderData>>() {
                            override fun onError(e: ApiException?) {
                                super.onError(e)
                                ToastUtils.show(e?.message)
                            }

                            override fun onNext(t: Result<StockReminderData>?) {
                                t?.let {
                                    reminderLiveData.postValue(it.data)
                                }

                            }
                        }
                )
    }
}
