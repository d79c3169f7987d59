/*
 * Loads daily bills for the statement screen and publishes the results through two LiveData
 * fields. It either pages through all bills twenty at a time or fetches one month in full.
 * dataLiveData carries the list plus a flag telling observers whether it starts a fresh list.
 * stateLiveData carries 1 on any failure and 2 when page is 1 at the end of a call.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.data.entity.DailyBill
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute
import rx.Subscription

class MyDailyStatementViewModel : LifecycleViewModel() {
    val stateLiveData = MutableLiveData<Int>()
    val dataLiveData = MutableLiveData<Pair<List<DailyBill>, Boolean>>()

    /**
     * Kept so each new load cancels the request still in flight before starting another.
     */
    private var subscription: Subscription? = null

    /**
     * The next page to request in paged mode. It advances only after a successful page, and a
     * month load resets it to 1.
     */
    var page = 1

    fun loadDailyBills(month: Int?) {
        subscription?.unsubscribe()
        if (month == null) {
            TradeAccountManager.getRepositoryOrInit().getRepository().getDailyBillList(
                    20, page
            ).execute(owner) {
                onSuccess {
                    if (it.isSuccess()) {
                        // The flag is true only for page 1. For example, page 1 posts true and
                        // page becomes 2, so the next call posts page 2 with false and it can be
                        // appended.
                        dataLiveData.postValue(it.data.orEmpty() to (page == 1))
                        page++
                    } else {
                        // 1: request failed
                        stateLiveData.postValue(1)
                    }
                }
                onError {
                    stateLiveData.postValue(1)
                }
            }.apply {
                subscription = this
            }



        } else {
            // A month load replaces the whole list, so later paged loads start again from the
            // first page.
            page = 1
            TradeAccountManager.getRepositoryOrInit().getRepository().getDailyBillMonthList(
                    month
            ).execute(owner) {
                onSuccess {
                    if (it.isSuccess()) {
                        dataLiveData.postValue(it.data.orEmpty() to true)
                    } else {
                        stateLiveData.postValue(1)
                    }
                }
                onError {
                    stateLiveData.postValue(1)
                }
            }.apply {
                subscription = this
            }
        }

        // Runs right after the request is issued, using page as it stands at that moment.
        if (page == 1) {
            // 2: first page requested
            stateLiveData.postValue(2)
        }
    }
}
