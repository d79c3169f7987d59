/*
 * Loads the IPO appointment history in a single unpaged request. onPageRequested fetches it from
 * the IPO account's repository and maps missing data to an empty list. It sorts the rows by update
 * time and passes them to addData, or calls onLoadFailed on error. Becoming visible triggers a
 * reload.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.httpprovider.data.EStaggingResult
import rx.functions.Func1

class AppointmentHistoryViewModel : ListViewModel<EStaggingResult>() {

    override fun getStartPage(): Int {
        return 0
    }

    override fun getPageSize(): Int {
        // With start page 0 and this page size, the whole history counts as one page; the
        // repository call takes no page argument.
        return Int.MAX_VALUE
    }

    override fun onPageRequested(page: Int) {
        val owner = owner
        val observable = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository().ipoAppointHistory()
                .map(ResultDataMapper)
        observable.execute(null) {
            onSuccess { history ->
                if (history != null) {
                    // newest update first
                    addData(history.sortedWith(object : Comparator<EStaggingResult> {
                        override fun compare(first: EStaggingResult, second: EStaggingResult): Int {
                            // The arguments are swapped to sort in descending order: update times
                            // 5, 9 and 7 come out as 9, 7, 5.
                            return compareValues(second.updateTime,first.updateTime)
                        }

                    }), page)
                }
            }
            onError {
                onLoadFailed(page)
            }
        }.also {
            // The subscription is registered under the key "ipoAppointHistory" only when an owner
            // exists. The owner was read into a local once, at the start of the request.
            owner?.let { owner ->
                SubscriptionManager.subscribe(owner, it, "ipoAppointHistory")
            }
        }
    }

    private object ResultDataMapper : Func1<TradeResult<List<EStaggingResult>>, List<EStaggingResult>> {
        override fun call(result: TradeResult<List<EStaggingResult>>): List<EStaggingResult> {
            // A result with null data becomes an empty list, so onSuccess receives no rows rather
            // than null.
            return result.data ?: emptyList()
        }
    }

    override fun onDestory() {
        super.onDestory()
    }


    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        if (isVisible) {
            finishLoading(false)
        }
    }
}
