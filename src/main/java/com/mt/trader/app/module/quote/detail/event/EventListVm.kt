/*
 * Loads the paged list of major events for one security and marks each item with where it sits in
 * its year's run, so the list can show year headers. onPageRequested flattens the year groups of a
 * response, sets the isFirst markers in three passes and hands the page to addData. setQueryParams
 * must be called before any page is requested, because each request reads the stored fields.
 */
package com.mt.trader.app.module.quote.detail.event

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.BigEventInfo
import com.sina.ggt.httpprovider.data.quote.BigEventList
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class EventListVm : ListViewModel<BigEventInfo>() {
    /**
     * Only one request is in flight at a time; each new page request and onCleared cancel it.
     */
    private var subscription: Subscription? = null
    private var market: String = ""
    private var code = ""
    private var from = ""
    private var to = ""
    private var cate = ""
    /**
     * Year of the last item marked as a year start; it is kept across pages, so a page whose first
     * item continues the previous page's year gets no marker from the first pass.
     */
    var year = ""

    override fun getStartPage() = 1
    override fun getPageSize() = 20

    override fun onPageRequested(pageIndex: Int) {
        subscription?.unsubscribe()
        // Market is sent lower-cased, with a page size of 20 and the requested page index; results
        // arrive on the main thread.
        subscription = HttpApiFactory.getEventApi().getBigEventList(code, market.toLowerCase(), from, to, cate, pageSize, pageIndex).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SessionEventHandler<Result<BigEventList>>() {
            override fun onError(e: ApiException?) {
                super.onError(e)
                onLoadFailed(pageIndex)
            }

            override fun onNext(t: Result<BigEventList>) {
                //年度，若前一条数据有年度，或一次性返回单年数据，则标记不显示年度，否则显示
                if (t.data != null && t.data.list.isNotEmpty()) { // 全部event列表, 保存在一个List里面
                    // Each group holds one year and its events; flattening copies the group's year
                    // onto every event.
                    val list = mutableListOf<BigEventInfo>()
                    for (event in t.data.list) {
                        for (info in event.list) {
                            info.year = event.year
                            list.add(info)
                        }
                    }
                    // First pass: 1 marks an item whose year differs from the last marked year.
                    for (info in list) {
                        if (year.isEmpty() || year != info.year) {
                            info.isFirst = 1
                            year = info.year
                        }
                    }
                    if (list.size == 1) {
                        val firstInfo = list[0]
                        if (firstInfo.isFirst == 1) {
                        }
                    } else if (list.size > 1) {
                        // Second pass compares the first four characters of time, so each time
                        // must hold at least four characters or substring throws; the item before
                        // a change becomes 2 unless it is already 1.
                        for (i in 0 until list.size) {
                            if (i == 0) {
                                if (pageIndex == startPage) {
                                    list[i].isFirst = 1
                                }
                            } else {
                                val year = list[i].time.substring(0, 4)
                                val lastYear = list[i - 1].time.substring(0, 4)
                                if (year != lastYear) {
                                    list[i].isFirst = 1
                                    // When the year changes, the item before the change becomes 2,
                                    // unless it is its year's first item; the pass below makes that 3.
                                    if (list[i - 1].isFirst != 1) list[i - 1].isFirst = 2
                                }
                            }
                        }
                        // Third pass: a 1 followed by another 1, or a 1 in the last slot, becomes
                        // 3. Example: years 2023, 2023, 2022 end as 1, 2, 3.
                        for (i in list.indices) {
                            if (i + 1 < list.size) {
                                val date = list[i]
                                val dateNext = list[i + 1]
                                if (date.isFirst == 1 && dateNext.isFirst == 1) {
                                    date.isFirst = 3
                                }
                            }
                            if (i == list.size - 1) {
                                val date = list[i]
                                if (date.isFirst == 1) {
                                    date.isFirst = 3
                                }
                            }
                        }
                    }
                    addData(list, pageIndex)
                } else {
                    // A missing or empty payload still reports an empty page for this index to
                    // addData.
                    val list = mutableListOf<BigEventInfo>()
                    addData(list, pageIndex)
                }
            }
        })
    }


    override fun onCleared() {
        super.onCleared()
        subscription?.unsubscribe()
    }

    fun setQueryParams(code: String, market: String, from: String, to: String, cate: String) {
        this.code = code
        this.from = from
        this.to = to
        this.market = market
        this.cate = cate
    }
}
