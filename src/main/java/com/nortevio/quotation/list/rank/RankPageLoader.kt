/*
 * Loads one page of a quote ranking as SimpleQuote rows for the presenter it extends, choosing the
 * request by PlateType. Each fetch runs the same Rx chain: an API call yields one wrapped
 * response, flatMap turns it into a stream of items through an unwrapper or a sorter, map converts
 * each item with a ToItem object, and toList gathers them into the single list the observable
 * emits. Lists that go through a sorter are reordered on the client, while unwrapped lists keep
 * the server's order. getSortConfigs supplies each page's sort columns, whose key strings the
 * sorters and endpoints compare against.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SimpleQuote
import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BKPlateComponentRequest
import rx.Observable

class RankPageLoader : QuoteRankPresenter<PlateType, SimpleQuote>() {

    override fun fetchRankList(rankPage: PlateType, sort: String, asc: SortOrder, page: Int, pageSize: Int, extra: String)
            : Observable<List<SimpleQuote>> {
        // Both when expressions return a value and have no else branch, so Kotlin requires every
        // PlateType to be listed; a new type must be added here and in getSortConfigs.
        return when (rankPage) {
            PlateType.BK_PLATE_COMPONENT -> fetchPlateRankComponents(sort, asc, page, pageSize, extra)
            // The GG and MG plate-component pages share one endpoint and differ only by the type
            // code, 2 or 4; extra carries the plate symbol.
            PlateType.GG_PLATE_COMPONENT -> fetchGmHotPlateStocks(2, sort, asc, page, pageSize, extra)
            PlateType.GG_HOT -> fetchGmHotStocks(2, sort, asc, page, pageSize)
            // GG_ZB and GG_CY share one request and differ only in the type string; this path
            // takes a direction but no sort key.
            PlateType.GG_ZB -> fetchHkMainBoardRank("mb", asc, page, pageSize)
            PlateType.GG_CY -> fetchHkMainBoardRank("cyb", asc, page, pageSize)
            PlateType.MG_PLATE_COMPONENT -> fetchGmHotPlateStocks(4, sort, asc, page, pageSize, extra)
            PlateType.MG_ETF_PLATE_COMPONENT -> fetchMgetfDetails(sort, asc, page, pageSize, extra)
            PlateType.MG_HOT -> fetchGmHotStocks(3, sort, asc, page, pageSize)
            // MG_ZGG and MG_KJG differ only in the category string. They send the sort key,
            // direction, page and pageSize to the server, and the result is not reordered locally.
            PlateType.MG_ZGG -> fetchMgStockRankPage("china", sort, asc, page, pageSize)
            PlateType.MG_KJG -> fetchMgStockRankPage("tech", sort, asc, page, pageSize)
            // The three GZ-style pages call one endpoint with different type strings, and
            // GzStockSorter then sorts the result locally.
            PlateType.GZ_HZ -> fetchGzStocks("xgghengzhi", sort, asc, page, pageSize)
            PlateType.GZ_ETF -> fetchGzStocks("xggetf", sort, asc, page, pageSize)
            PlateType.GG_ETF -> fetchGzStocks("xggggetf", sort, asc, page, pageSize)
            PlateType.GG_NEW_HOT -> fetchHkHotGroup(extra, sort, asc, page, pageSize)
            PlateType.GG_INDUSTRY -> fetchIndustryRank(extra, sort, asc, page, pageSize)
        }
    }

    /**
     * asc is sent as 1 or 0, and the start offset is page * 50, so page 2 starts at 100; this
     * lines up with pageSize = 50 in the BK_PLATE_COMPONENT config. The extra string arrives here
     * as rank.
     */
    private fun fetchPlateRankComponents(sort: String, asc: SortOrder, page: Int, pageSize: Int, rank: String): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteListApi().getPlateRankComponents(
                BKPlateComponentRequest(if (asc == SortOrder.ASC) 1 else 0, rank, page * 50, pageSize)
        ).flatMap(PlateComponentUnwrapper).map(PlateComponentToItem).toList()
    }

    /**
     * Sends the sort key and a "1" or "0" direction string to the server, then IndustryRankSorter
     * orders the returned list again with the same key and direction.
     */
    private fun fetchIndustryRank(rankId: String, sort: String, asc: SortOrder, page: Int, pageSize: Int): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getEventApi().getIndustryRank(rankId, pageSize, page, sort, if (asc == SortOrder.ASC) "1" else "0")
                .flatMap(IndustryRankSorter(asc, sort)).map(IndustryRankToItem).toList()
    }

    private fun fetchHkHotGroup(rankId: String, sort: String, asc: SortOrder, page: Int, pageSize: Int): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteApi().geHkHotGroup(rankId, sort,
                if (asc == SortOrder.ASC) 1 else 0, page, pageSize).flatMap(HotGroupUnwrapper).map(HotGroupToItem).toList()
    }

    private fun fetchHkMainBoardRank(type: String, asc: SortOrder, page: Int, pageSize: Int): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getEventApi().getHKMainBoardRankNew(type, if (asc == SortOrder.ASC) 1 else 0, pageSize, page)
                .flatMap(BoardListUnwrapper).map(RankStockToItem).toList()
    }

    private fun fetchGmHotPlateStocks(type: Int, sort: String, asc: SortOrder, page: Int, pageSize: Int, symbol: String): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteListApi().getGMHotPlateSub(type, symbol)
                .flatMap(GmHotPlateSorter(asc, sort)).map(GmHotPlateToItem).toList()
    }

    private fun fetchGmHotStocks(type: Int, sort: String, asc: SortOrder, page: Int, pageSize: Int): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteListApi().getGMHotStock(type).flatMap(GmHotStockSorter(asc, sort)).map(GmHotStockToItem).toList()
    }

    /**
     * This endpoint takes descending as -1 rather than 0, and GzStockSorter then applies the same
     * direction locally.
     */
    private fun fetchGzStocks(type: String, sort: String, asc: SortOrder, page: Int, pageSize: Int): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteListApi().getGZStock(type, if (asc == SortOrder.ASC) 1 else -1).flatMap(GzStockSorter(asc, sort)).map(GzStockToItem).toList()
    }

    private fun fetchMgetfDetails(sort: String, asc: SortOrder, page: Int, pageSize: Int, symbol: String): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteListApi().getMGETFDetail(symbol).flatMap(MgetfDetailSorter(asc, sort)).map(MgetfDetailToItem).toList()
    }

    /**
     * The direction is sent as 1 or 0; a response whose data is not an MGRankPageStockResult fails
     * in MgRankPageUnwrapper.
     */
    private fun fetchMgStockRankPage(category: String, sort: String, asc: SortOrder, page: Int, pageSize: Int): Observable<List<SimpleQuote>> {
        return HttpApiFactory.getQuoteListApi().getMGStockRankPage(category, sort, if (asc == SortOrder.ASC) 1 else 0, page, pageSize)
                .flatMap(MgRankPageUnwrapper).map(MgRankPageStockToItem).toList()
    }

    /**
     * The first entry of every array is built with false and no key. Most later entries add a key
     * string, an optional starting SortOrder and named rank and pageSize values; an omitted
     * SortOrder is left to RankSortConfig's default.
     */
    override fun getSortConfigs(rankPage: PlateType): Array<RankSortConfig> {
        return when (rankPage) {
            // fetchPlateRankComponents builds its request from asc, page, pageSize and extra, so
            // an empty key is enough here.
            PlateType.BK_PLATE_COMPONENT -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "", SortOrder.DES),
                        RankSortConfig("涨跌幅", true, "", SortOrder.DES, pageSize = 50)
                )
            }
            // The keys "price" and "percent" match GmHotPlateSorter and GmHotStockSorter: "price"
            // sorts by price, and "percent" falls through to profit.
            PlateType.GG_PLATE_COMPONENT,
            PlateType.GG_HOT -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "price", SortOrder.DEFAULT),
                        RankSortConfig("涨跌幅", true, "percent", SortOrder.DES)
                )
            }
            // MG_PLATE_COMPONENT also goes through GmHotPlateSorter, while GG_ZB and GG_CY keep
            // the server's order and their fetch sends only the direction.
            PlateType.GG_ZB,
            PlateType.GG_CY,
            PlateType.MG_PLATE_COMPONENT
            -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "price", SortOrder.DEFAULT, rank = 0, pageSize = 250),
                        RankSortConfig("涨跌幅", true, "percent", SortOrder.DES, rank = 0, pageSize = 250)
                )
            }
            // The price column has no key; "hk_rise" reaches MgetfDetailSorter as a key other than
            // "price", so it sorts by profit.
            PlateType.MG_ETF_PLATE_COMPONENT -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", false),
                        RankSortConfig("涨跌幅", true, "hk_rise", SortOrder.DES, rank = 1)
                )
            }
            // GmHotStockSorter treats "lasttrade" and "changepercent" as keys other than "price",
            // so both compare profit.
            PlateType.MG_HOT -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", false, "lasttrade", SortOrder.DEFAULT, rank = 1, pageSize = 20),
                        RankSortConfig("涨跌幅", true, "changepercent", SortOrder.DES, rank = 1, pageSize = 20)
                )
            }
            // These keys are passed to getMGStockRankPage as the sort field, and the response
            // keeps the server's order.
            PlateType.MG_ZGG -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "lastPrice", SortOrder.DEFAULT, rank = 0, pageSize = 20),
                        RankSortConfig("涨跌幅", true, "pxChangeRate", SortOrder.DES, rank = 0, pageSize = 20)
                )
            }
            // MG_KJG keys are sent to the same server endpoint as MG_ZGG.
            PlateType.MG_KJG -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "lastPrice", SortOrder.DES, rank = 1),
                        RankSortConfig("涨跌幅", true, "pxChangeRate", rank = 1)
                )
            }
            // GZ_HZ keys go to GzStockSorter.
            PlateType.GZ_HZ -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "price", SortOrder.DES, rank = 1),
                        RankSortConfig("涨跌幅", true, "percent", rank = 1)
                )
            }
            // GZ_ETF and GG_ETF go through GzStockSorter, while GG_NEW_HOT sends its key to the
            // server and keeps the server's order.
            PlateType.GZ_ETF,
            PlateType.GG_ETF,
            PlateType.GG_NEW_HOT -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "price", pageSize = 20),
                        RankSortConfig("涨跌幅", true, "percent", SortOrder.DES, pageSize = 20)
                )
            }
            // "LastPrice" differs from IndustryRankSorter's "PxchangeRate" literal, so it sorts by
            // lastPrice; "PxchangeRate" must keep its exact case.
            PlateType.GG_INDUSTRY -> {
                arrayOf(
                        RankSortConfig("股票名称", false),
                        RankSortConfig("最新价", true, "LastPrice", rank = 1, pageSize = 20),
                        RankSortConfig("涨跌幅", true, "PxchangeRate", SortOrder.DES, rank = 1, pageSize = 20)
                )
            }
        }
    }
}
