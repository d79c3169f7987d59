/*
 * Sends stock-picker requests through the API objects from HttpApiFactory and publishes the
 * results it reads as LiveData. Each public method first unsubscribes the subscription kept for
 * its own request kind, then starts a new RxJava call observed on the Android main thread, so
 * repeating a call drops the earlier pending call of that kind. Every teacher-area call sends the
 * account's server id and the UserManager token along with its own arguments. Only getSelectData
 * and getPickerList pass response data on, into selectResult and listResult.
 */
package com.mt.trader.app.module.stockpicker.data

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.me.UserManager
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.TeacherAreaApi
import com.sina.ggt.httpprovider.data.PickerDataBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockChooseResult
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import rx.Subscription

class StockPickerModel : LifecycleViewModel() {
    /**
     * There is one slot per request kind: 1 select count, 2 edit, 3 delete, 4 list, 5 detail, 6
     * add. A new call cancels only the earlier call of its own kind, so different kinds can be in
     * flight at once.
     */
    private var subscription1: Subscription? = null
    private var subscription2: Subscription? = null
    private var subscription3: Subscription? = null
    private var subscription4: Subscription? = null
    private var subscription5: Subscription? = null
    private var subscription6: Subscription? = null

    /**
     * Receives the data from getSelectData's response, or null when the response itself is null.
     */
    val selectResult: MutableLiveData<StockChooseResult> = MutableLiveData()

    /**
     * Receives the picker list from getPickerList, or null when the response is null.
     */
    var listResult: MutableLiveData<List<PickerDataBean>> = MutableLiveData()

    /**
     * Sends the conditions in bean to the quote API for a count result; unlike the teacher-area
     * calls, it sends no server id or token.
     */
    fun getSelectData(bean: StockPickerDetailBean) {
        subscription1?.unsubscribe()
        subscription1 = HttpApiFactory.getQuoteApi()
                .getStockChooseNum(bean)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<StockChooseResult>>() {
                    override fun onNext(t: Result<StockChooseResult>?) {
                        // postValue hands the value to the main thread asynchronously, so
                        // observers may see only the last of several results that arrive close
                        // together.
                        selectResult.postValue(t?.data)
                    }
                })
    }

    fun editStockPicker(id: String, remark: String, condition: String) {
        subscription2?.unsubscribe()
        val teacherAreaApi: TeacherAreaApi = HttpApiFactory.getTeacherAreaApi()
        subscription2 = teacherAreaApi
                .editStockPicker( id, AccountHelper.getServerId().toString(), UserManager.getInstance().getToken(), remark, condition)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<String>>() {
                    override fun onNext(t: Result<String>?) {
                    }
                })
    }

    fun deleteStockPicker(id: String) {
        subscription3?.unsubscribe()
        subscription3 = HttpApiFactory.getTeacherAreaApi()
                .deleteStockPicker(id, AccountHelper.getServerId().toString(), UserManager.getInstance().getToken())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<String>>() {
                    override fun onNext(t: Result<String>?) {
                    }
                })
    }

    fun getPickerList() {
        subscription4?.unsubscribe()
        subscription4 = HttpApiFactory.getTeacherAreaApi()
                .getPickerList(AccountHelper.getServerId().toString(), UserManager.getInstance().getToken())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<PickerDataBean>>>() {
                    override fun onNext(t: Result<List<PickerDataBean>>?) {
                        listResult.postValue(t?.data)
                    }

                    // This only delegates to NBSubscriber, so a failure gets that class's default
                    // handling and listResult keeps its previous value.
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                    }
                })
    }

    /**
     * Requests one picker's detail by id, with the account's server id and token.
     */
    fun getPickerDetail(id: String) {
        subscription5?.unsubscribe()
        subscription5 = HttpApiFactory.getTeacherAreaApi()
                .getPickerDetail(id, AccountHelper.getServerId().toString(), UserManager.getInstance().getToken())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<String>>() {
                    override fun onNext(t: Result<String>?) {
                    }
                })
    }

    /**
     * Creates a picker; here the server id and token come before remark and condition, and there
     * is no id, unlike editStockPicker.
     */
    fun addStockPicker(remark: String, condition: String) {
        subscription6?.unsubscribe()
        subscription6 = HttpApiFactory.getTeacherAreaApi()
                .addStockPicker( AccountHelper.getServerId().toString(), UserManager.getInstance().getToken(),remark,condition)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<String>>() {
                    override fun onNext(t: Result<String>?) {
                    }
                })
    }


}
