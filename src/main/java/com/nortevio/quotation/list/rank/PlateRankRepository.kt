/*
 * Builds the ranking lists of plates and ETFs for each quote category. getSortConfigs supplies the
 * column layout and default sort, and fetchRankList routes a category to one of five fetch paths.
 * Each path takes one network response and uses a Func1 mapper to flatten it into single entries.
 * The ETF, hot and industry paths first sort those entries locally with the comparators at the
 * bottom, while the BK path keeps the response order. A second Func1 object turns each entry into
 * a PlateQuote, and toList gathers the stream back into one list.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.PlateQuote
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BKPlate
import com.sina.ggt.httpprovider.data.BKPlateRequest
import com.sina.ggt.httpprovider.data.BKPlateResult
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.GMHotPlate
import com.sina.ggt.httpprovider.data.GMHotPlateResult
import com.sina.ggt.httpprovider.data.GMIndustryPlate
import com.sina.ggt.httpprovider.data.GMIndustryPlateResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.etf.ETFInfoData
import rx.Observable
import rx.functions.Func1
import kotlin.comparisons.compareValues

/**
 * Fills in the two hooks of QuoteRankPresenter for QuoteCategory pages and PlateQuote rows; the
 * only state is the asc value that each sort mapper instance holds.
 */
class PlateRankRepository : QuoteRankPresenter<QuoteCategory, PlateQuote>() {

    /**
     * Every category gets three columns, and only the middle one is marked sortable with a default
     * of SortOrder.DES. The categories differ only in the first header, the key string and the
     * trailing number, and the else branch repeats the BK_HY layout.
     */
    override fun getSortConfigs(rankPage: QuoteCategory): Array<RankSortConfig> {
        return when (rankPage) {
            QuoteCategory.BK_GN -> {
                arrayOf(
                    RankSortConfig("概念名称", false),
                    RankSortConfig("涨跌幅", true, "", SortOrder.DES, 0),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.BK_HY -> {
                arrayOf(
                    RankSortConfig("行业名称", false),
                    RankSortConfig("涨跌幅", true, "", SortOrder.DES, 0),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.BK_DQ -> {
                arrayOf(
                    RankSortConfig("地区名称", false),
                    RankSortConfig("涨跌幅", true, "", SortOrder.DES, 0),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.GG_HOT -> {
                arrayOf(
                    RankSortConfig("板块名称", false),
                    RankSortConfig("涨跌幅", true, "price", SortOrder.DES, 1),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.MG_HOT -> {
                arrayOf(
                    RankSortConfig("板块名称", false),
                    RankSortConfig("涨跌幅", true, "price", SortOrder.DES, 1),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.GG_INDUSTRY -> {
                arrayOf(
                    RankSortConfig("行业名称", false),
                    RankSortConfig("涨跌幅", true, "", SortOrder.DES, 1),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.ETF_HK -> {
                arrayOf(
                    RankSortConfig("板块名称", false),
                    RankSortConfig("涨跌幅", true, "price", SortOrder.DES, 1),
                    RankSortConfig("领涨股", false)
                )
            }
            QuoteCategory.ETF_US -> {
                arrayOf(
                    RankSortConfig("板块名称", false),
                    RankSortConfig("涨跌幅", true, "price", SortOrder.DES, 1),
                    RankSortConfig("领涨股", false)
                )
            }
            else -> {
                arrayOf(
                    RankSortConfig("行业名称", false),
                    RankSortConfig("涨跌幅", true, "", SortOrder.DES, 0),
                    RankSortConfig("领涨股", false)
                )
            }
        }
    }

    override fun fetchRankList(
        rankPage: QuoteCategory,
        sort: String,
        asc: SortOrder,
        page: Int,
        pageSize: Int,
        extra: String
    ): Observable<List<PlateQuote>> {
        // Each category maps to one source and a type code that is sent as is; categories not
        // listed fall back to the same request as BK_GN.
        return when (rankPage) {
            // BK_GN, BK_DQ and BK_HY share fetchPlateRank and differ only in the type code, 1, 3
            // and 2 in that order of appearance.
            QuoteCategory.BK_GN -> {
                fetchPlateRank(1, sort, asc, page, pageSize, extra)
            }
            QuoteCategory.BK_DQ -> {
                fetchPlateRank(2, sort, asc, page, pageSize, extra)
            }
            QuoteCategory.BK_HY -> {
                fetchPlateRank(3, sort, asc, page, pageSize, extra)
            }
            QuoteCategory.GG_HOT -> {
                fetchHotPlates(2, sort, asc, page, pageSize, extra)
            }
            QuoteCategory.MG_HOT -> {
                // MG_HOT uses the same hot plate request as GG_HOT, differing only in the type
                // code.
                fetchHotPlates(4, sort, asc, page, pageSize, extra)
            }
            QuoteCategory.GG_INDUSTRY -> {
                fetchIndustryPlates(2, sort, asc, page, pageSize, extra)
            }
            // The ETF paths receive only extra, used as the code, and asc, so sort, page and
            // pageSize have no effect on ETF requests.
            QuoteCategory.ETF_HK -> {
                fetchHkEtfRank(extra, asc)
            }
            QuoteCategory.ETF_US -> {
                fetchUsEtfRank(extra, asc)
            }
            else -> {
                fetchPlateRank(1, sort, asc, page, pageSize, extra)
            }
        }
    }

    /**
     * 港股ETF排序
     */
    fun fetchHkEtfRank(code: String, asc: SortOrder): Observable<List<PlateQuote>> {
        // HkEtfSortMapper flattens the response into sorted ETFInfoData items, and EtfInfoToItem
        // converts each one. toList emits a single list once the source completes, and that list
        // is empty when the response list is empty.
        return HttpApiFactory.getQuoteApi().getHKETFInfoData(code)
            .flatMap(HkEtfSortMapper(asc))
            .map(EtfInfoToItem)
            .toList()
    }

    /**
     * 美股ETF排序
     */
    fun fetchUsEtfRank(code: String, asc: SortOrder): Observable<List<PlateQuote>> {
        // Same pipeline as the HK path, using the US mapper and comparator classes, which compare
        // the same platepxChangeRate field.
        return HttpApiFactory.getQuoteApi().getUSETFInfoData(code)
            .flatMap(UsEtfSortMapper(asc))
            .map(UsEtfInfoToItem)
            .toList()
    }

    private fun fetchPlateRank(
        type: Int,
        sort: String,
        asc: SortOrder,
        page: Int,
        pageSize: Int,
        market: String?
    ): Observable<List<PlateQuote>> {
        // ASC becomes 1 and any other order becomes 0, so the server does the sorting on this path
        // and no local comparator runs.
        val orderType = if (asc == SortOrder.ASC) 1 else 0
        // The fourth argument is page * pageSize. For example, page 2 with pageSize 20 gives 40,
        // and page 0 gives 0.
        return HttpApiFactory.getQuoteListApi()
            .getPlateRank(BKPlateRequest(type, orderType, 0, page * pageSize, pageSize, 4, null))
            .flatMap(BkPlateFlatMapper)
            .map(BkPlateToItem)
            .toList()
    }

    private fun fetchIndustryPlates(
        type: Int,
        sort: String,
        asc: SortOrder,
        page: Int,
        pageSize: Int,
        market: String?
    ): Observable<List<PlateQuote>> {
        // Same ASC to 1, otherwise 0 mapping as fetchPlateRank.
        val orderType = if (asc == SortOrder.ASC) 1 else 0
        // The response is still sorted locally by IndustryPlateSortMapper, so the final row order
        // follows pxchangeRate and asc whatever order the server returned.
        return HttpApiFactory.getEventApi().getIndustryPlate(orderType, Int.MAX_VALUE, page)
            .flatMap(IndustryPlateSortMapper(asc))
            .map(IndustryPlateToItem)
            .toList()
    }


    private fun fetchHotPlates(
        type: Int,
        sort: String,
        asc: SortOrder,
        page: Int,
        pageSize: Int,
        market: String?
    ): Observable<List<PlateQuote>> {
        // Only the type code goes to the server, and asc is applied afterwards by
        // HotPlateSortMapper on the raw profit value.
        return HttpApiFactory.getQuoteListApi().getGMHotPlate(type)
            .flatMap(HotPlateSortMapper(asc))
            .map(HotPlateToItem)
            .toList()
    }

    /**
     * 热门板块 排序
     */
    class HotPlateSortMapper(private val asc: SortOrder) :
        Func1<GGResult<GMHotPlateResult>, Observable<out GMHotPlate>> {
        /**
         * sortedWith returns a new list and is stable, so plates with equal profit keep their
         * response order. For example, profits 1.2, -0.5 and 3.0 come out as 3.0, 1.2, -0.5 for
         * DES and -0.5, 1.2, 3.0 for ASC.
         */
        override fun call(t: GGResult<GMHotPlateResult>): Observable<out GMHotPlate> {
            return Observable.from(if (asc == SortOrder.ASC) t.data.list.sortedWith(
                HotProfitAscComparator()
            ) else t.data.list.sortedWith(
                HotProfitDescComparator()
            ))
        }
    }


    /**
     * 热门板块 数据转换
     */
    object HotPlateToItem : Func1<GMHotPlate, PlateQuote> {
        /**
         * Rows show formatProfit while sorting uses the raw profit, and the leading stock name
         * comes from maxUp.
         */
        override fun call(t: GMHotPlate): PlateQuote {
            return PlateQuote(
                name = t.name,
                code = t.symbol,
                market = t.market,
                exchange = t.exchange,
                rate = t.formatProfit,
                topName = t.maxUp.maxUpInstruName
            )
        }
    }

    /**
     * 行业板块 排序
     */
    class IndustryPlateSortMapper(private val asc: SortOrder) :
        Func1<GGResult<GMIndustryPlateResult>, Observable<out GMIndustryPlate>> {
        /**
         * Sorts on pxchangeRate in ascending or descending order depending on asc, then emits the
         * plates one by one for IndustryPlateToItem.
         */
        override fun call(t: GGResult<GMIndustryPlateResult>): Observable<out GMIndustryPlate> {
            return Observable.from(if (asc == SortOrder.ASC) t.data.list.sortedWith(
                IndustryRateAscComparator()) else t.data.list.sortedWith(
                IndustryRateDescComparator()))
        }
    }

    /**
     * 行业板块 数据转换
     */
    object IndustryPlateToItem : Func1<GMIndustryPlate, PlateQuote> {
        override fun call(t: GMIndustryPlate): PlateQuote {
            // market, exchange and topName all come from gstockPxPr, while name and code come from
            // the industry fields.
            return PlateQuote(
                name = t.industryName,
                code = t.industryCode,
                market = t.gstockPxPr.market,
                exchange = t.gstockPxPr.exchange,
                rate = t.formatProfit,
                topName = t.gstockPxPr.name
            )
        }
    }

    /**
     * 港股ETF 数据转换
     */
    object EtfInfoToItem : Func1<ETFInfoData, PlateQuote> {
        override fun call(t: ETFInfoData): PlateQuote {
            // An empty stock list gives an empty topName, and otherwise only the first stock's
            // name is used.
            val topStockName =
                if (t.stock.size > 0) t.stock[0].name else ""
            return PlateQuote(
                name = t.platename,
                code = t.platecode,
                market = "",
                exchange = if (t.exchange != null) t.exchange else "",
                rate = t.platepxChangeRate,
                topName = topStockName
            )
        }
    }

    /**
     * 港股ETF 排序
     */
    class HkEtfSortMapper(private val asc: SortOrder) :
        Func1<Result<List<ETFInfoData>>, Observable<out ETFInfoData>> {
        /**
         * Sorts the whole t.data list by platepxChangeRate before emitting, so items keep their
         * response order only when their rates are equal.
         */
        override fun call(t: Result<List<ETFInfoData>>): Observable<out ETFInfoData> {
            return Observable.from(
                if (asc == SortOrder.ASC) t.data.sortedWith(
                    EtfRateAscComparator()
                ) else t.data.sortedWith(EtfRateDescComparator())
            )
        }
    }

    /**
     * 美股ETF 数据转换
     */
    object UsEtfInfoToItem : Func1<ETFInfoData, PlateQuote> {
        /**
         * Field for field the same conversion as EtfInfoToItem, including the empty market and the
         * null-to-empty exchange.
         */
        override fun call(t: ETFInfoData): PlateQuote {
            val topStockName =
                if (t.stock.size > 0) t.stock[0].name else ""

            return PlateQuote(
                name = t.platename,
                code = t.platecode,
                market = "",
                exchange = if (t.exchange != null) t.exchange else "",
                rate = t.platepxChangeRate,
                topName = topStockName
            )
        }
    }

    /**
     * 美股ETF 排序
     */
    class UsEtfSortMapper(private val asc: SortOrder) :
        Func1<Result<List<ETFInfoData>>, Observable<out ETFInfoData>> {
        /**
         * Chooses UsEtfRateAscComparator or UsEtfRateDescComparator from asc. They order by the
         * same key as the HK comparators, so US and HK lists sort identically.
         */
        override fun call(t: Result<List<ETFInfoData>>): Observable<out ETFInfoData> {
            return Observable.from(
                if (asc == SortOrder.ASC) t.data.sortedWith(UsEtfRateAscComparator()) else t.data.sortedWith(
                    UsEtfRateDescComparator()
                )
            )
        }
    }

    /**
     * 普通板块 数据转换
     */
    object BkPlateToItem : Func1<BKPlate, PlateQuote> {
        /**
         * BK plates carry no market or exchange here, so both are set to empty strings, and rate
         * is the preformatted formatPlateRate.
         */
        override fun call(plate: BKPlate): PlateQuote {
            return PlateQuote(
                name = plate.plateName,
                code = plate.plateCode,
                market = "",
                exchange = "",
                rate = plate.formatPlateRate,
                topName = plate.topSecurityName
            )
        }
    }

    /**
     * 普通板块 列表展开
     */
    object BkPlateFlatMapper : Func1<Result<BKPlateResult>, Observable<out BKPlate>> {
        /**
         * Emits Datas in response order without any local sort, so the order comes only from the
         * orderType sent in the request.
         */
        override fun call(t: Result<BKPlateResult>): Observable<out BKPlate> {
            return Observable.from(t.data.Datas)
        }
    }

    /**
     * Generic in T but casts both arguments, so it only works on lists of GMIndustryPlate.
     * compareValues ranks null below any value, which puts null rates first in ascending order.
     */
    class IndustryRateAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as GMIndustryPlate).pxchangeRate, (o2 as GMIndustryPlate).pxchangeRate)
        }
    }

    /**
     * Swaps o1 and o2 to reverse the order, so null rates move to the end. For example, rates 2.0,
     * null and -1.0 sort to 2.0, -1.0, null.
     */
    class IndustryRateDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as GMIndustryPlate).pxchangeRate, (o1 as GMIndustryPlate).pxchangeRate)
        }
    }

    /**
     * Ascending by the raw profit of GMHotPlate, with null profits first because of compareValues.
     */
    class HotProfitAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as GMHotPlate).profit, (o2 as GMHotPlate).profit)
        }
    }

    /**
     * Descending by profit through swapped arguments, so the largest profit is first and null
     * profits are last.
     */
    class HotProfitDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as GMHotPlate).profit, (o1 as GMHotPlate).profit)
        }
    }

    /**
     * Used by HkEtfSortMapper, ordering ETFInfoData ascending by platepxChangeRate.
     */
    class EtfRateAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ETFInfoData).platepxChangeRate, (o2 as ETFInfoData).platepxChangeRate)
        }
    }

    /**
     * Reversed argument order of EtfRateAscComparator, so the highest change rate comes first.
     */
    class EtfRateDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as ETFInfoData).platepxChangeRate, (o1 as ETFInfoData).platepxChangeRate)
        }
    }

    /**
     * Same comparison as EtfRateAscComparator, used by UsEtfSortMapper.
     */
    class UsEtfRateAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ETFInfoData).platepxChangeRate, (o2 as ETFInfoData).platepxChangeRate)
        }
    }

    /**
     * Same comparison as EtfRateDescComparator, used by UsEtfSortMapper for descending order.
     */
    class UsEtfRateDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as ETFInfoData).platepxChangeRate, (o1 as ETFInfoData).platepxChangeRate)
        }
    }

}
