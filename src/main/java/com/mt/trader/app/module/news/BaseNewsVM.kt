/*
 * Loads StockNews page by page, using the publish time of the last item loaded as the cursor for
 * the next page. onPageRequested records the page, clears the cursor when the start page (0) is
 * requested, cancels any request still running and calls the subclass's requestPage. addData then
 * moves the cursor to the last item's publishTime. onDestory cancels the open subscription.
 */
package com.mt.trader.app.module.news

import com.nortevio.arch.ListViewModel
import com.sina.ggt.httpprovider.data.StockNews
import rx.Subscription

/**
 * 新闻列表的基础 abstract 类
 *
 */
abstract class BaseNewsVM : ListViewModel<StockNews>() {
    lateinit var columnCode: String
    var page = 0
        private set

    var lastPublishTime: Long = 0L

    /**
     * 发起分页请求
     *
     * @param pageNum      页码
     * @param publishTime  上一页最后一条资讯的发布时间
     * @return 本次请求的订阅
     */
    abstract fun requestPage(pageNum: Int, publishTime: Long): Subscription

    /**
     * Requesting page 0 sends a cursor of 0, so a refresh ignores any cursor left over from
     * earlier pages.
     */
    override fun onPageRequested(newPage: Int) {
        page = newPage
        if (newPage == startPage) {
            lastPublishTime = 0
        }
        subscription?.unsubscribe()
        subscription = requestPage(newPage, lastPublishTime)
    }

    private var subscription: Subscription? = null
    override fun addData(data: List<StockNews>, position: Int) {
        super.addData(data, position)
        if (data.isNotEmpty()) {
            // An empty page leaves the cursor unchanged, so the next request sends the same
            // publish time again.
            lastPublishTime = data[data.size - 1].publishTime
        }
    }

    override fun getStartPage(): Int = 0

    override fun getPageSize(): Int = 20

    open fun init(code: String, column_Code: String) {
        this.columnCode = column_Code
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }
}
