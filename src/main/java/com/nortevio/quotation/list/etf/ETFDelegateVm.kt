/*
 * Keeps three ETF lists (area, industry, property) and their error signals for either the HK or
 * the US market, and refreshes them from the quote API on a repeating Handler timer. The
 * visibility callbacks start and stop the timer. Each tick calls refreshAll, which sends three
 * loadEtf requests, and each result lands in the matching LiveData. Observers read the list fields
 * for data and the error fields for failures. Set isHK before the page becomes visible, because
 * every tick reads it to pick the market and the type keys.
 */
package com.nortevio.quotation.list.etf

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.etf.ETFInfoData
import rx.android.schedulers.AndroidSchedulers

class ETFDelegateVm : LifecycleViewModel() {
    /**
     * Read on every refresh tick, so changing it switches the market from the next tick onward.
     */
    var isHK = true
    val propertyList = MutableLiveData<List<ETFInfoData>>()
    val industryList = MutableLiveData<List<ETFInfoData>>()
    val areaList = MutableLiveData<List<ETFInfoData>>()

    val propertyError = MutableLiveData<String>()
    val industryError = MutableLiveData<String>()
    val areaError = MutableLiveData<String>()
    /**
     * Shared by refreshTask and the visibility callbacks; calling removeCallbacks on it is what
     * stops the refresh loop.
     */
    val handler = Handler()
    // Reloads all lists every 10 seconds while the page is visible
    private val refreshTask = object : Runnable {
        // Loads first and then reschedules itself, so posting it loads immediately and later loads
        // follow at 10000 ms intervals.
        override fun run() {
            refreshAll()
            handler.postDelayed(this, 10000)
        }
    }

    /**
     * The US branch requests "lever" in place of "area", and loadEtf routes the lever data into
     * areaList and areaError, so the same three observers serve both markets.
     */
    private fun refreshAll() {
        if (isHK) {
            loadEtf(isHK, "area")
            loadEtf(isHK, "industry")
            loadEtf(isHK, "property")
        } else {
            loadEtf(isHK, "lever")
            loadEtf(isHK, "industry")
            loadEtf(isHK, "property")
        }
    }

    private fun loadEtf(isHK: Boolean, type: String) {
        if (isHK) {
            HttpApiFactory.getQuoteApi().getHKETFInfoData(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<ETFInfoData>>>() {
                    // Posts the literal "ERROR" to the error LiveData for this type and leaves the
                    // matching list at its previous value; a type not listed in the when is
                    // ignored.
                    override fun onError(e: ApiException?) {
                        when (type) {
                            "area" -> {
                                areaError.postValue("ERROR")
                            }
                            "industry" -> {
                                industryError.postValue("ERROR")
                            }
                            "property" -> {
                                propertyError.postValue("ERROR")
                            }
                        }
                    }

                    override fun onNext(t: Result<List<ETFInfoData>>?) {
                        // Null or empty data posts a fresh empty list, so observers clear the list
                        // rather than keep the last non-empty result.
                        if (t?.data != null && t.data!!.isNotEmpty()) {
                            when (type) {
                                "area" -> areaList.postValue(t.data)
                                "industry" -> industryList.postValue(t.data)
                                "property" -> propertyList.postValue(t.data)
                            }
                        } else {
                            when (type) {
                                "area" -> areaList.postValue(ArrayList())
                                "industry" -> industryList.postValue(ArrayList())
                                "property" -> propertyList.postValue(ArrayList())
                            }
                        }
                    }
                })
        } else {
            HttpApiFactory.getQuoteApi().getUSETFInfoData(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<ETFInfoData>>>() {
                    override fun onError(e: ApiException?) {
                        when (type) {
                            "lever" -> {
                                areaError.postValue("ERROR")
                            }
                            "industry" -> {
                                industryError.postValue("ERROR")
                            }
                            "property" -> {
                                propertyError.postValue("ERROR")
                            }
                        }
                    }

                    override fun onNext(t: Result<List<ETFInfoData>>?) {
                        if (t?.data != null && t.data!!.isNotEmpty()) {
                            when (type) {
                                "lever" -> areaList.postValue(t.data)
                                "industry" -> industryList.postValue(t.data)
                                "property" -> propertyList.postValue(t.data)
                            }
                        } else {
                            when (type) {
                                "lever" -> areaList.postValue(ArrayList())
                                "industry" -> industryList.postValue(ArrayList())
                                "property" -> propertyList.postValue(ArrayList())
                            }
                        }
                    }
                })
        }
    }

    override fun onUserInvisible(isVisible: Boolean) {
        super.onUserInvisible(isVisible)
        // Removing the pending runnable ends the self-rescheduling chain until the page is visible
        // again.
        handler.removeCallbacks(refreshTask)
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Removing first keeps a single refresh chain when visible events repeat, instead of
        // stacking several chains that each reschedule themselves.
        handler.removeCallbacks(refreshTask)
        handler.post(refreshTask)
    }

}
