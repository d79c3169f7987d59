/*
 * Feeds a quote-list section with industry plates from the event API. The returned list is cached
 * as JSON under a key built from plateType and unwrapped for the base delegate. createAdapter
 * seeds three blank rows, createDataObservable builds the cache-then-network chain, and initViews
 * sends taps to the ranking screen chosen by each plate's exchange. firstLoad is shared across
 * calls: the cache stream joins the chain only while it is true, and it becomes false once a chain
 * completes.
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
import com.sina.ggt.httpprovider.data.GMIndustryPlate
import com.sina.ggt.httpprovider.data.GMIndustryPlateResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class IndustryPlateFragment(title: String, private val plateType: Int) : QuoteListPlateDelegate<GMIndustryPlate>(title) {
    /**
     * A chain that errors without cached data never completes, so the flag stays true and the next
     * load runs again with the cache stream.
     */
    private var firstLoad = true

    private fun emptyOrPlaceHolderList(): List<GMIndustryPlate> {
        // Three default-constructed rows occupy the list until data arrives.
        return listOf(GMIndustryPlate(), GMIndustryPlate(), GMIndustryPlate())
    }

    override fun createAdapter(): BaseQuickAdapter<GMIndustryPlate, BaseViewHolder> {
        return IndustryAdapter().apply { setNewDataSkipConvert(emptyOrPlaceHolderList().toMutableList(), true) }
    }

    override fun createDataObservable(): Observable<List<GMIndustryPlate>> {
        // The request arguments are fixed, so plateType only distinguishes the cache key on the
        // next line.
        val originOb = HttpApiFactory.getEventApi().getIndustryPlate(0, 3, 1).map(IndustryListExtractor)
        val classic = JsonCache(cacheKey = "GMINDUSTRY$plateType", useCache = firstLoad)
        val type = object : TypeToken<List<GMIndustryPlate>>() {}.type
        // 首次加载先发出缓存数据，再请求网络；网络失败时回退到缓存
        return if (classic.useCache) {
            val memoryOb = classic.observe<List<GMIndustryPlate>>(type)
            // Saves each response and passes its Cacheable on. A failed request falls back to the
            // stored list and rethrows only when nothing is stored.
            val diskOb = originOb.map { classic.save(it, type) }.onErrorResumeNext { e ->
                val cached = classic.read<List<GMIndustryPlate>>(type)
                if (cached != null) Observable.just(Cacheable(cached, true)) else Observable.error<Cacheable<List<GMIndustryPlate>>>(e)
            }
            // The cache observable must finish before concat subscribes to the network chain. Only
            // this branch is moved to Schedulers.io().
            Observable.concat(memoryOb, diskOb).subscribeOn(Schedulers.io())
        } else {
            // After the first completed load the cache stream is skipped, though saving and the
            // error fallback remain.
            originOb.map { classic.save(it, type) }.onErrorResumeNext { e ->
                val cached = classic.read<List<GMIndustryPlate>>(type)
                if (cached != null) Observable.just(Cacheable(cached, true)) else Observable.error<Cacheable<List<GMIndustryPlate>>>(e)
            }
        }.map(IndustryDataUnwrapper).doOnCompleted { firstLoad = false }
    }

    override fun initViews() {
        super.initViews()
        (adapter as IndustryAdapter).clickListener = { data, position ->
            if (data.industryNum.isNotEmpty()) {
                // Rows with an empty industryNum ignore taps, and the exchange is read from
                // gstockPxPr. Hong Kong rows open GG_INDUSTRY and US rows open MG_PLATE_COMPONENT,
                // passing industryCode as extra and industryName as title, and each logs a click
                // event. Other exchanges do nothing.
                if (QuoteFormatter.isHkExchange(data.gstockPxPr.exchange)) {
                    context.startActivity<QuoteRankActivity>("title" to data.industryName,
                            "rankPage" to PlateType.GG_INDUSTRY, "extra" to data.industryCode)
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hk_hotplate")
                            .withParam("title", data.industryName)
                            .track()
                } else if (QuoteFormatter.isUsExchange(data.gstockPxPr.exchange)) {
                    context.startActivity<QuoteRankActivity>("title" to data.industryName,
                            "rankPage" to PlateType.MG_PLATE_COMPONENT, "extra" to data.industryCode)
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_us_hotplate")
                            .withParam("title", data.industryName)
                            .track()
                }
            }
        }
    }

    private object IndustryListExtractor : Func1<GGResult<GMIndustryPlateResult>, List<GMIndustryPlate>> {
        override fun call(it: GGResult<GMIndustryPlateResult>): List<GMIndustryPlate> {
            // The list is passed through as received, with none of the sorting or trimming the hot
            // plate extractor applies.
            return it.data.list
        }
    }

    private object IndustryDataUnwrapper : Func1<Cacheable<List<GMIndustryPlate>>, List<GMIndustryPlate>> {
        /**
         * Unwraps the Cacheable so network and cached results reach the delegate as the same plain
         * list.
         */
        override fun call(t: Cacheable<List<GMIndustryPlate>>): List<GMIndustryPlate> = t.data
    }
}
