package com.nortevio.quotation.list.rank

import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import rx.Observable

/**
 * T selects the rank category and K is the row type. fetchRankList emits one page of rows for the
 * given sort and extra.
 */
abstract class QuoteRankPresenter<T, K> : ObservableConverter() {
    /**
     * 获取排行版的配置
     */
    abstract fun getSortConfigs(category: T): Array<RankSortConfig>

    /**
     * 获取行情排行版的数据
     * @param category 排行榜分类
     * @param sortKey 排序的字段
     * @param sortOrder 排序方式
     * @param page 页码
     * @param pageSize 分页大小
     * @param extra 其他的参数
     *
     * @return k 行情对象
     */
    abstract fun fetchRankList(category: T, sortKey: String, sortOrder: SortOrder,
        page: Int, pageSize: Int, extra: String): Observable<List<K>>
}
