/*
 * Loads the calendar plate list from the network and publishes it through calendarLiveData. Each
 * loadCalendar call cancels the previous request, unwraps the Result with CalendarMapper, switches
 * to the main thread and posts a copy of the list. onDestory cancels any request still running.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription
import rx.functions.Func1

class FuTradeVm : LifecycleViewModel(){
    val calendarLiveData = MutableLiveData<List<CalendarDataBean>>()
    private var subscription: Subscription? = null
    fun loadCalendar() {
        // Cancelling the previous request means only the most recent call can post a result.
        subscription?.unsubscribe()

        subscription = HttpApiFactory.getNewStockApi()
                .calendarPlateList
                .map(CalendarMapper.instance)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<List<CalendarDataBean>>() {
                    override fun onNext(result: List<CalendarDataBean>) {
                        // The LiveData receives a new ArrayList rather than the list returned by
                        // the mapper.
                        val list = ArrayList<CalendarDataBean>()
                        for (i in result) {
                            list.add(i)
                        }
                        this@FuTradeVm.calendarLiveData.postValue(list)
                    }
                })

    }

    /**
     * Stateless, so one shared instance serves every request; it returns the Result's data
     * unchanged.
     */
    class CalendarMapper : Func1<Result<List<CalendarDataBean>>, List<CalendarDataBean>> {

        companion object {
            val instance = CalendarMapper()
        }

        override fun call(listResult: Result<List<CalendarDataBean>>): List<CalendarDataBean> {
            return listResult.data
        }
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }
}
