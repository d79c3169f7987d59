/*
 * Fetches the IPO master list for the IPO trade account and publishes the result through LiveData.
 * queryIpoMaster builds a start time thirty days back at midnight and requests the list from the
 * account's repository. It posts the result on success, or null on error. When an owner is
 * present, the subscription is tied to that owner's lifecycle under the "ipoMaster" key.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.account.TradeAccountManager
import java.text.SimpleDateFormat
import java.util.Calendar
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class QuoteNewVm : LifecycleViewModel() {

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    val ipoResult = MutableLiveData<AyersResult<IpoListResult>?>()

    fun queryIpoMaster() {
        val cal = Calendar.getInstance()
        // Example: if this is called at 14:20 on the 31st of a 31-day month, the time becomes the
        // 1st at 00:00:00.000.
        cal.add(Calendar.DAY_OF_MONTH, -30)
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val ayersRepository: TradeDataRepository = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository()
        val dateTime = dateFormat.format(cal.getTime())
        val source = ayersRepository.ipoMaster(dateTime)
        val lifecycleOwner: LifecycleOwner? = owner
        val callback = CallbackHolder<AyersResult<IpoListResult>>()
        // postValue lets the callback run off the main thread, whichever schedulers the flags
        // choose.
        callback.onSuccess = {
            ipoResult.postValue(it)
        }
        callback.onError = {
            ipoResult.postValue(null)
        }
        // The subscribeOnIo and observeOnMain flags on the holder decide the subscription and
        // delivery threads, and this method leaves them as they are.
        var observable = if (callback.subscribeOnIo) source.subscribeOn(Schedulers.io()) else source
        if (callback.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = observable.subscribe(ExpSubscriber(callback))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "ipoMaster")
        }
    }
}
