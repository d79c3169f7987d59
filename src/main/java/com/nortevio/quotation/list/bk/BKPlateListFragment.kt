/*
 * Shows a ranked list of plates loaded through plateRequest, with results cached under the
 * fragment title. createDataObservable maps the network reply through PlateDataExtractor, wraps it
 * in JsonCache save-and-fallback logic, then strips the Cacheable wrapper with PlateListExtractor.
 * needRefresh is true only until the first load terminates, so later loads pass false to
 * JsonCache. The adapter starts with six blank plates. A click on a plate with a plateCode opens
 * QuoteRankActivity and sends an analytics event chosen by plateRequest.plateType.
 */
package com.nortevio.quotation.list.bk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.quotation.R
import com.nortevio.quotation.list.QuoteListPlateDelegate
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BKCloudRequest
import com.sina.ggt.httpprovider.data.BKPlate
import com.sina.ggt.httpprovider.data.BKPlateRequest
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.schedulers.Schedulers

class BKPlateListFragment(
        title: String,
        val plateRequest: BKPlateRequest,
        cloudRequest: BKCloudRequest
) : QuoteListPlateDelegate<BKPlate>(title) {

    /**
     * Passed to JsonCache on each load; doOnTerminate clears it once the first load completes or
     * fails.
     */
    private var needRefresh = true

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.delegate_quote_list_bk_plate, container, false)

    override fun createDataObservable(): Observable<List<BKPlate>> {
        return HttpApiFactory.getQuoteListApi()
                .getPlateRank(plateRequest)
                .map(PlateDataExtractor)
                .let {
                    // One JsonCache per load, keyed by title; the TypeToken keeps the generic
                    // List<BKPlate> type for both reading and saving.
                    JsonCache(title, needRefresh).run {
                        val type = object : TypeToken<List<BKPlate>>() {}.type
                        // With useCache, concat emits the cached value from observe before the
                        // network result, and the whole chain is subscribed on the io scheduler;
                        // the other branch adds no subscribeOn here.
                        if (useCache) {
                            // On a network error, a list returned by read is emitted as
                            // Cacheable(list, true); if read returns null, the original error is
                            // passed on.
                            Observable.concat(observe<List<BKPlate>>(type), it.map { save(it, type) }.onErrorResumeNext {
                                read<List<BKPlate>>(type)?.run { Observable.just(Cacheable(this, true)) } ?: Observable.error(it)
                            }).subscribeOn(Schedulers.io())
                        } else {
                            it.map { save(it, type) }.onErrorResumeNext {
                                read<List<BKPlate>>(type)?.run { Observable.just(Cacheable(this, true)) } ?: Observable.error(it)
                            }
                        }
                    }
                }
                .map(PlateListExtractor)
                .doOnTerminate { needRefresh = false }
    }

    override fun loadData() {
        super.loadData()
    }

    /**
     * Six empty entries are shown before data arrives; the plateCode check in the click listener
     * ignores taps on entries whose code is empty.
     */
    private fun placeholderPlates() = listOf(BKPlate(), BKPlate(), BKPlate(), BKPlate(), BKPlate(), BKPlate())
    override fun createAdapter(): BaseQuickAdapter<BKPlate, BaseViewHolder> =
            BKPlateAdapter().apply { setNewDataSkipRender(placeholderPlates(), true) }

    override fun initViews() {
        super.initViews()
        (adapter as BKPlateAdapter).clickListener = { plate, _ ->
            if (plate.plateCode.isNotEmpty()) {
                context.startActivity<QuoteRankActivity>(
                        "title" to plate.plateName,
                        "rankPage" to PlateType.BK_PLATE_COMPONENT,
                        "extra" to plate.plateCode
                )
                // plateType 1 sends the trades event, 2 the concept event, and any other value the
                // district event, each with the plate name as title.
                when (plateRequest.plateType) {
                    1 -> {
                        SensorsDataHelper
                                .SensorsDataBuilder()
                                .withEventName("click_market_shsz_trades")
                                .withParam("title", plate.plateName)
                                .track()
                    }
                    2 -> {
                        SensorsDataHelper
                                .SensorsDataBuilder()
                                .withEventName("click_market_shsz_concept")
                                .withParam("title", plate.plateName)
                                .track()
                    }
                    else -> {
                        SensorsDataHelper
                                .SensorsDataBuilder()
                                .withEventName("click_market_shsz_district")
                                .withParam("title", plate.plateName)
                                .track()
                    }
                }
            }

        }
    }
}
