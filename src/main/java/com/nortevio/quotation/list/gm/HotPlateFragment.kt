/*
 * Feeds a quote-list section with hot plates from the quote API. The network response is sorted by
 * profit and cut to three entries, stored in a JSON cache keyed by plate type, and unwrapped into
 * the list the base delegate shows. createAdapter seeds six blank rows, createDataObservable
 * builds the load chain, and initViews sends taps to a ranking screen chosen by exchange. The
 * firstLoad flag is shared across calls to createDataObservable: it decides whether the cache
 * stream joins the chain, and it flips only when a chain completes.
 */
package com.nortevio.quotation.list.gm

import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.quotation.list.QuoteListPlateDelegate
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.GMHotPlate
import com.sina.ggt.httpprovider.data.GMHotPlateResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class HotPlateFragment(title: String, private val plateType: Int) : QuoteListPlateDelegate<GMHotPlate>(title) {
    /**
     * Stays true until a load chain completes. A chain that ends in an error leaves it true, so
     * the next load again includes the cache stream.
     */
    private var firstLoad = true

    private fun emptyOrPlaceHolderList(): List<GMHotPlate> {
        return listOf(GMHotPlate(), GMHotPlate(), GMHotPlate(), GMHotPlate(), GMHotPlate(), GMHotPlate())
    }

    override fun createAdapter(): BaseQuickAdapter<GMHotPlate, BaseViewHolder> {
        // Six default-constructed plates fill the list before any data arrives.
        return HotPlateAdapter().apply { setNewDataSkipConvert(emptyOrPlaceHolderList().toMutableList(), true) }
    }

    override fun createDataObservable(): Observable<List<GMHotPlate>> {
        val originOb = HttpApiFactory.getQuoteListApi().getGMHotPlate(plateType).map(HotPlateListExtractor)
        // The key includes plateType, so each plate type keeps a separate cache entry.
        val classic = JsonCache(cacheKey = "GMPLATE$plateType", useCache = firstLoad)
        val type = object : TypeToken<List<GMHotPlate>>() {}.type
        // 首次加载先发出缓存数据，再请求网络；网络失败时回退到缓存
        return if (classic.useCache) {
            val memoryOb = classic.observe<List<GMHotPlate>>(type)
            // Each network list is saved through classic.save, and its Cacheable result goes
            // downstream. On failure a stored list is emitted instead, and the original error
            // propagates only if nothing is stored.
            val diskOb = originOb.map { classic.save(it, type) }.onErrorResumeNext { e ->
                val cached = classic.read<List<GMHotPlate>>(type)
                if (cached != null) Observable.just(Cacheable(cached, true)) else Observable.error<Cacheable<List<GMHotPlate>>>(e)
            }
            // concat subscribes to the network chain only after the cache observable finishes.
            // Only this branch is subscribed on Schedulers.io(); the later branch runs on whatever
            // scheduler the subscriber uses.
            Observable.concat(memoryOb, diskOb).subscribeOn(Schedulers.io())
        } else {
            // Later loads skip the cache stream but still save results and fall back to stored
            // data on error.
            originOb.map { classic.save(it, type) }.onErrorResumeNext { e ->
                val cached = classic.read<List<GMHotPlate>>(type)
                if (cached != null) Observable.just(Cacheable(cached, true)) else Observable.error<Cacheable<List<GMHotPlate>>>(e)
            }
        }.map(HotPlateDataUnwrapper).doOnCompleted { firstLoad = false }
    }

    override fun initViews() {
        super.initViews()
        (adapter as HotPlateAdapter).clickListener = { data, position ->
            if (data.code.isNotEmpty()) {
                // Items with an empty code ignore taps. Hong Kong plates open the ranking with
                // GG_PLATE_COMPONENT and US plates with MG_PLATE_COMPONENT, passing the code as
                // extra and the name as title, and each logs its own market click event. Other
                // exchanges do nothing.
                if (QuoteFormatter.isHkExchange(data.exchange)) {
                    context.startActivity<QuoteRankActivity>("title" to data.name,
                            "rankPage" to PlateType.GG_PLATE_COMPONENT, "extra" to data.code)
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hk_hotplate")
                            .withParam("title", data.name)
                            .track()
                } else if (QuoteFormatter.isUsExchange(data.exchange)) {
                    context.startActivity<QuoteRankActivity>("title" to data.name,
                            "rankPage" to PlateType.MG_PLATE_COMPONENT, "extra" to data.code)
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_us_hotplate")
                            .withParam("title", data.name)
                            .track()
                }
            }
        }
    }

    private object HotPlateListExtractor : Func1<GGResult<GMHotPlateResult>, List<GMHotPlate>> {
        /**
         * For example, profits 5, 12, -3 and 8 yield the plates with 12, 8 and 5; a list shorter
         * than three comes back whole.
         */
        override fun call(it: GGResult<GMHotPlateResult>): List<GMHotPlate> {
            //按照收益降序，取前三条
            return it.data.list.sortedByDescending { item -> item.profit }.take(3)
        }
    }

    private object HotPlateDataUnwrapper : Func1<Cacheable<List<GMHotPlate>>, List<GMHotPlate>> {
        /**
         * Drops the Cacheable wrapper so the delegate receives a plain list whether it came from
         * the network or the cache.
         */
        override fun call(t: Cacheable<List<GMHotPlate>>): List<GMHotPlate> = t.data
    }
}
