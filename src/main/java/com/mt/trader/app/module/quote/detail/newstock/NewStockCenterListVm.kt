/*
 * Loads new-stock center data and publishes it through LiveData. loadIpoMaster fetches the IPO
 * list starting at midnight 30 days back, optionally zipped with IPO history, and posts a (list,
 * history) pair to ipoResults; on error it posts true to loading. loadActualData fires one broker
 * request per Ipo, zips the replies in request order and posts the resulting list to anPanDataList
 * when it is non-empty. Each chain takes its threads from CallbackHolder flags and, when a
 * lifecycle owner exists, is registered with SubscriptionManager under its own tag.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.AnPanData
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.functions.Func2
import rx.functions.FuncN
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar

class NewStockCenterListVm : LifecycleViewModel() {
    /**
     * Used only inside loadIpoMaster, on the calling thread, before any work is scheduled.
     */
    private val fullFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Only error callbacks in loadIpoMaster post to this, always with true; nothing in this class
     * posts false.
     */
    val loading = MutableLiveData<Boolean>()
    val anPanDataList = MutableLiveData<List<AnPanData>>()
    /**
     * The second element is an empty AyersResult() whenever history was not requested.
     */
    val ipoResults =
        MutableLiveData<Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>>()

    /**
     * A failing request turns into an empty Result(), so one error cannot end the whole zip. A
     * null ipo sends a null product code.
     */
    private fun requestAnPanData(ipo: Ipo?): Observable<Result<AnPanData>> {
        return HttpApiFactory.getStockMarketApi().getTradStockbroker(ipo?.productCode )
            .subscribeOn(Schedulers.io()).onErrorReturn(EmptyAnPanOnError)
    }

    fun loadActualData(requestMasterList: List<Ipo>) {
         // One request per element, in list order. For example, three Ipos give three observables,
         // and the zipped list then has three entries in that order.
         val observables = requestMasterList.indices.map { requestAnPanData(requestMasterList[it]) }
        val observable = Observable.zip(
            observables,
            AnPanDataZipper
        )
        val owner: LifecycleOwner? = getLifecycleOwner()
        val holder = CallbackHolder<List<AnPanData>>()
        // Null or empty lists are dropped, so anPanDataList keeps its previous value.
        holder.onSuccess = {
            if (it != null && it.isNotEmpty()) {
                anPanDataList.postValue(it )
            }
        }
        // Threading comes from the holder flags: subscribe on io, then observe on the main thread
        // when each flag is set. With both flags off, only the per-request subscribeOn(io)
        // applies.
        var scheduled = observable
        if (holder.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(ListLoadSubscriber(holder))
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, "loadActualData")
        }
    }

    /**
     * @param isAppointment, true 已预约 要上请求历史ZipPair
     */
    fun loadIpoMaster(isAppointment: Boolean?) {
        // Midnight 30 days back. For example, a call at 15:42 on the 31st gives the 1st at
        // 00:00:00.000, which fullFormat turns into a date with "00:00:00".
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val tradeAccount = TradeAccountType.ipoAccount()

        val newStockCenterDataSource = TradeAccountManager.getComponent(tradeAccount).getRepository()
         val master = newStockCenterDataSource
             .ipoMaster(fullFormat.format(calendar.time))
             .subscribeOn(Schedulers.io())
         // History is fetched only when isAppointment is exactly true; null and false both skip
         // it. A history error becomes an empty result, so the zip can still emit.
         val history  = if (isAppointment == true) TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository().ipoHistory()
             .subscribeOn(Schedulers.io()).onErrorReturn(EmptyHistoryOnError) else Observable.empty<AyersResult<IpoHistoryResult>>()

         // master has no error fallback, so a failure there ends the zip and reaches
         // SubscribingSubscriber's error path.
         if(isAppointment == true) {
             val observable =
                 Observable.zip<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>, Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>>(
                     master,
                     history,IpoResultZipper)
             val owner: LifecycleOwner? = getLifecycleOwner()
             val holder = CallbackHolder<Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>>()
             // Re-pairs the same two results before posting them to ipoResults.
             holder.onSuccess = {
                 ipoResults.postValue(it.first to it.second)
             }
             holder.onError = {
                 loading.postValue(true)
             }
             var scheduled = observable
             if (holder.subscribeOnIo) {
                 scheduled = observable.subscribeOn(Schedulers.io())
             }
             if (holder.observeOnMain) {
                 scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
             }
             val subscription = scheduled.subscribe(SubscribingSubscriber(holder))
             if (owner != null) {
                 SubscriptionManager.subscribe(owner, subscription, "new_stock_subscribing")
             }
         }else{
             // This request has no subscribeOn of its own, so its threads depend only on the
             // holder flags.
             val observable = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository()
                 .ipoMaster(fullFormat.format(calendar.time))
             val owner: LifecycleOwner? = getLifecycleOwner()
             val holder = CallbackHolder<AyersResult<IpoListResult>>()
             // Pairs the list with an empty history so observers always receive the same Pair
             // shape.
             holder.onSuccess = {
                 ipoResults.postValue(it to AyersResult())
             }
             holder.onError = {
                 loading.postValue(true)
             }
             var scheduled = observable
             if (holder.subscribeOnIo) {
                 scheduled = observable.subscribeOn(Schedulers.io())
             }
             if (holder.observeOnMain) {
                 scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
             }
             val subscription = scheduled.subscribe(CenterSubscriber(holder))
             if (owner != null) {
                 SubscriptionManager.subscribe(owner, subscription, "newStockCenter")
             }
         }
     }

    /**
     * Replaces a failed history call with an empty result so the zip with master still emits.
     */
    private object EmptyHistoryOnError : Func1<Throwable, AyersResult<IpoHistoryResult>> {
        override fun call(
            t: Throwable?
        ): AyersResult<IpoHistoryResult> = AyersResult()
    }

    private object EmptyAnPanOnError : Func1<Throwable, Result<AnPanData>> {
        override fun call(t: Throwable?): Result<AnPanData> = Result()
    }

    // Collects the data of every zipped result in request order
    private object AnPanDataZipper : FuncN<List<AnPanData>> {
        @Suppress("UNCHECKED_CAST")
        override fun call(vararg originals: Any?): List<AnPanData> {
            val results = mutableListOf<AnPanData>()
            // Each element is cast unchecked to Result<AnPanData>, the type requestAnPanData
            // produces. Position i matches requestMasterList[i].
            originals.forEach { elem ->
                results.add((elem as Result<AnPanData>).data)
            }
            return results
        }
    }

    /**
     * Passes both results through unchanged as a Pair.
     */
    private object IpoResultZipper : Func2<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>, Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>> {
        override fun call(
            master: AyersResult<IpoListResult>,
            history: AyersResult<IpoHistoryResult>
        ): Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>> {
            return master to history
        }
    }

    /**
     * The three subscribers differ only in payload type. onNext forwards to onSuccess, and
     * publishException runs the base handling before calling onError.
     */
    private class ListLoadSubscriber(private val holder: CallbackHolder<List<AnPanData>>) :
        TradeSubscriber<List<AnPanData>>() {

        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: List<AnPanData>) {
            holder.onSuccess?.invoke(t)
        }
    }

    private class SubscribingSubscriber(private  val holder :CallbackHolder<Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>>): TradeSubscriber<Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>>) {
            holder.onSuccess?.invoke(t)
        }
    }

    /**
     * Used only for the list-only branch of loadIpoMaster, where no history is zipped.
     */
    private class CenterSubscriber(private val holder: CallbackHolder<AyersResult<IpoListResult>>): TradeSubscriber<AyersResult<IpoListResult>>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(t: AyersResult<IpoListResult>) {
            holder.onSuccess?.invoke(t)
        }
    }
}
