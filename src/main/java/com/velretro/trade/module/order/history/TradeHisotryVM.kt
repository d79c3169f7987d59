/*
 * Holds the from and to dates and a refresh event shared by history screens. dateRange formats
 * both dates and throws while either is unset.
 */
package com.velretro.trade.module.order.history

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.mt.trade.base.util.DateUtils2
import java.util.Date

class TradeHisotryVM : LifecycleViewModel() {
    val fromDate = MutableLiveData<Date>()
    val toDate = MutableLiveData<Date>()
    val refreshEvent = LiveEvent<Int>()
    val dateRange: Pair<String, String>
        get() = Pair(
            DateUtils2.formatDate(fromDate.value!!.time),
            DateUtils2.formatDate(toDate.value!!.time)
        )

}
