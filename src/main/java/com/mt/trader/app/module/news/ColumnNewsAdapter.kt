/*
 * Binds each StockNews into an item_home_news row. Each row gets a read count, a horizontal
 * headline card on one row, a title, a date, a logo image, up to six related stocks in a
 * two-column grid, and a click handler that navigates and sends tracking events. Callers ask for
 * nested grid and headline refreshes through addPendingPosition and requestHtUpdate. These
 * requests are merged into a single queued message 1000 on refreshHandler, which runs both
 * flushes. Detaching from the RecyclerView drops that queued message, and the companion exposes
 * the pending state to code in the same module.
 */
package com.mt.trader.app.module.news

import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.domain.DomainUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.google.common.base.Strings
import com.mt.trader.app.R
import com.mt.trader.app.analytics.FinderPointManager
import com.mt.trader.app.common.tracking.FindPageMapper
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.mt.trader.app.util.CommonUtils
import com.mt.trader.app.util.DateUtil
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack

import org.joda.time.DateTime

/**
 * 栏目新闻列表adapter
 *
 */
class ColumnNewsAdapter(
        /**
         * 资讯栏目code
         */
        val code: String,
        val colCode: String) : BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_home_news) {
    //ht栏目的卡片位置
    var htCardPosition = 0
        /**
         * convert recomputes this on every bind: 1 when there are more than two items, otherwise
         * 0. For example, three items give 1 and two items give 0.
         */
        private set

    /**
     * Set by requestHtUpdate and cleared only after flushHtUpdateIfPending has passed htNewsList
     * to htAdapter.
     */
    private var pendingHtUpdate: Boolean = false

    /**
     * A set, so a position added several times before a flush is refreshed once; LinkedHashSet
     * keeps the order in which positions were added.
     */
    private val pendingPositions: MutableSet<Int> = LinkedHashSet()

    /**
     * 资讯头条列表
     */
    var htNewsList: ArrayList<HtNewsBean> = ArrayList()

    //ht 资讯 adapter
    private val htAdapter = HtItemAdapter()

    /**
     * Both request methods send the same what (1000), so one message runs both flushes, whichever
     * request queued it.
     */
    private class RefreshHandler(private val adapter: ColumnNewsAdapter) : Handler() {
        override fun handleMessage(msg: Message) {
            adapter.flushHtUpdateIfPending()
            adapter.refreshPendingGrids()
            super.handleMessage(msg)
        }
    }

    /**
     * Handler() with no argument is bound to the Looper of the thread that constructs this
     * adapter, so flushes run on that thread.
     */
    private val refreshHandler = RefreshHandler(this)

    /**
     * Recycled holders can carry the card from an earlier bind, so every row that fails the checks
     * hides the card and its divider. The card shows only on the row at htCardPosition, only for
     * the YW column, and only when htNewsList has items.
     */
    private fun bindHtCard(holder: BaseViewHolder) {
        val rv = holder.getView<RecyclerView>(R.id.ht_card)
        if (holder.adapterPosition != htCardPosition || code != ColumnNewsFragment.ColumnType.YW.code || htNewsList.isNullOrEmpty()) {
            rv.visibility = View.GONE
            holder.getView<View>(R.id.v_bottom_cut_line_1).visibility = View.GONE
            return
        }
        rv.visibility = View.VISIBLE
        holder.getView<View>(R.id.v_bottom_cut_line_1).visibility = View.VISIBLE
        // The layout manager and the adapter are set only the first time, when the card's
        // RecyclerView does not yet hold htAdapter.
        if (rv.adapter !is HtItemAdapter) {
            rv.layoutManager = LinearLayoutManager(holder.itemView.context).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }
            rv.adapter = htAdapter
        }
        // Shows at most five headlines; with 8 in htNewsList, only indices 0 to 4 are passed on.
        if (htNewsList.size > 5) {
            htAdapter.replaceData(htNewsList.subList(0, 5))
        } else {
            htAdapter.replaceData(htNewsList)
        }

    }

    private fun bindLogo(holder: BaseViewHolder, item: StockNews) {
        holder.getView<ImageView>(R.id.iv_logo).apply {
            // A null or empty imageUrl hides the logo, so a recycled row does not keep a previous
            // image.
            if (item.attribute?.imageUrl == null || Strings.isNullOrEmpty(item.attribute.imageUrl)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The image is requested at 104×78 dp converted to pixels for the current screen,
                // with a 10% thumbnail shown first and ic_news_holder used while loading and on
                // error.
                Glide.with(holder.itemView.context)
                        .load(item.attribute.imageUrl)
                        .apply(RequestOptions()
                                .override(
                                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104f, NBApplication.getInstance().resources.displayMetrics).toInt(),
                                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78f, NBApplication.getInstance().resources.displayMetrics).toInt()
                                )
                                .placeholder(R.drawable.ic_news_holder)
                                .error(R.drawable.ic_news_holder)
                        )
                        .thumbnail(0.1f)
                        .into(this)
            }
        }
    }

    private fun bindReadNum(holder: BaseViewHolder, item: StockNews) {
        // Only the YW column and the "special" column show a read count; every other column hides
        // it.
        if (code != ColumnNewsFragment.ColumnType.YW.code && code != "special") {
            holder.getView<TextView>(R.id.tv_readnum).visibility = View.GONE
        } else {
            // A null or empty count is treated as 0. For example, hitCount "120" and baseHitCount
            // "30" give 150, which is shown through CommonUtils.formatVolume with the suffix 阅; a
            // total of 0 hides the view.
            val hitCount: Int = if (item.hitCount.isNullOrEmpty()) 0 else item.hitCount.toInt()
            val baseHitCount: Int = if (item.baseHitCount.isNullOrEmpty()) 0 else item.baseHitCount.toInt()
            val realHitCount = hitCount + baseHitCount
            if (realHitCount == 0) {
                holder.getView<TextView>(R.id.tv_readnum).visibility = View.GONE
            } else {
                holder.getView<TextView>(R.id.tv_readnum).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_readnum).text = "${CommonUtils.formatVolume(realHitCount)}阅"
            }
        }
    }

    private fun bindStocks(holder: BaseViewHolder, item: StockNews) {
        val stocks: List<Stock> = item.attribute?.listStocks ?: emptyList()
        val rv = holder.getView<RecyclerView>(R.id.news_grid_stock)
        // Reuses the GridAdapter already on a recycled row; a new one with an empty list is made
        // only when the grid has no adapter. When the item has no stocks, the new adapter is not
        // attached.
        var adapter = rv.adapter as GridAdapter?
        if (adapter == null) {
            adapter = GridAdapter(ArrayList(), false)
        }
        if (stocks.isEmpty()) {
            rv.visibility = View.GONE
        } else {
            rv.visibility = View.VISIBLE
            // The layout manager is replaced on every bind that has stocks, and the grid uses two
            // columns.
            rv.layoutManager = GridLayoutManager(mContext, 2)
            adapter.columnCount = 2
            // Caps the grid at six stocks (three rows of two); with 9 stocks, only the first 6 are
            // shown.
            if (stocks.size > 6) {
                adapter.stocks = stocks.subList(0, 6)
                rv.adapter = adapter
            } else {
                adapter.stocks = stocks
                rv.adapter = adapter
            }
        }
    }

    //显示日期
    private fun bindDate(holder: BaseViewHolder, item: StockNews) {
        if (item.showTime != null) {
            val tvDate = holder.getView<TextView>(com.nortevio.ytxinformation.R.id.tv_date)
            tvDate.visibility = View.VISIBLE
            var newStr = ""
            try {
                // showTimeString is used when present; otherwise showTime is converted to a Long
                // and formatted as a DateTime. If any exception is thrown here, the date is
                // formatted from publishTime instead.
                newStr = if (item.showTimeString.isNullOrEmpty()) {
                    DateUtil.formatSmartDateTimeValue(DateTime(item.showTime.toLong()))
                } else {
                    item.showTimeString
                }
            } catch (e: Exception) {
                newStr = DateUtil.formatSmartDateTimeValue(DateTime(item.publishTime))
            }

            holder.setText(com.nortevio.ytxinformation.R.id.tv_date, newStr)
        } else {
            // A null showTime hides the date, even when showTimeString is set.
            holder.getView<TextView>(com.nortevio.ytxinformation.R.id.tv_date).visibility = View.GONE
        }
    }

    //显示文章标题
    private fun bindTitle(holder: BaseViewHolder, item: StockNews) {
        if (item.title != null) {
            holder.setText(com.mt.trade.ib.R.id.tv_title, item.title)
            holder.getView<TextView>(com.mt.trade.ib.R.id.tv_title).visibility = View.VISIBLE
            holder.getView<TextView>(com.mt.trade.ib.R.id.tv_title).requestLayout()
        } else {
            // A null title hides the view, so a recycled row does not show an earlier title.
            holder.getView<TextView>(com.mt.trade.ib.R.id.tv_title).visibility = View.GONE
        }
    }

    //栏目码列表
    private fun collectColumnCodes(news: StockNews): ArrayList<String> {
        // Returns an empty list when columnBeans is null or empty, and otherwise keeps the order
        // of columnBeans. Its toString (for example "[a, b]") is what the tracking events send.
        val codeList = ArrayList<String>()
        if (news?.columnBeans != null && news.columnBeans!!.size > 0) {
            for (columnBean in news.columnBeans!!) {
                codeList.add(columnBean.code)
            }
        }
        return codeList
    }

    //栏目名称列表
    private fun collectColumnNames(news: StockNews): ArrayList<String> {
        // Matches collectColumnCodes index for index, so names and codes line up in the tracking
        // events.
        val nameList = ArrayList<String>()
        if (news?.columnBeans != null && news.columnBeans!!.size > 0) {
            for (columnBean in news.columnBeans!!) {
                nameList.add(columnBean.name)
            }
        }
        return nameList
    }

    private fun flushHtUpdateIfPending() {
        if (pendingHtUpdate) {
            // Hands the whole htNewsList to htAdapter's refreshNestedGrids, while bindHtCard shows
            // only the first five.
            htAdapter.refreshNestedGrids(htNewsList)
            pendingHtUpdate = false
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Turns off item animations for this list, so notify calls change rows without animation.
        recyclerView.itemAnimator = null
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops the queued message but does not clear pendingPositions or pendingHtUpdate. They
        // are flushed by the message that the next addPendingPosition or requestHtUpdate call
        // sends.
        refreshHandler.removeCallbacksAndMessages(null)
    }

    private fun refreshPendingGrids() {
        // Rows that are off screen give no grid, or a grid that is not attached to a window, and
        // are skipped. The set is cleared anyway, so skipped positions are not retried.
        for (position in pendingPositions) {
            val recyclerView = getViewByPosition(position, R.id.news_grid_stock) as RecyclerView?
            if (recyclerView != null && recyclerView.isAttachedToWindow) {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
        pendingPositions.clear()
    }

    override fun convert(helper: BaseViewHolder?, item: StockNews?) {
        // Null holders or items are skipped without binding, so the row keeps whatever it showed
        // before.
        if (helper == null || item == null) return
        htCardPosition = when {
            data.size > 2 -> 1
            data.size == 1 -> 0
            else -> 0
        }
        // The news container is hidden only when author, attribute and title are all null.
        if (item.author == null && item.attribute == null && item.title == null) {
            helper.getView<ViewGroup>(R.id.new_container).visibility = View.GONE
        } else {
            helper.getView<ViewGroup>(R.id.new_container).visibility = View.VISIBLE
        }
        helper.getView<LinearLayout>(R.id.teacher_container).visibility = View.GONE
        //设置文章阅读数
        bindReadNum(helper, item)

        //显示头条卡片
        bindHtCard(helper)

        //设置标题
        bindTitle(helper, item)

        //设置日期时间
        bindDate(helper, item)

        //显示Logo
        bindLogo(helper, item)

        //显示股票列表
        bindStocks(helper, item)

        // The last row keeps the space of its divider (INVISIBLE) but does not draw it.
        if (helper.adapterPosition == data.size - 1) {
            helper.getView<View>(R.id.v_bottom_cut_line).visibility = View.INVISIBLE
        } else {
            helper.getView<View>(R.id.v_bottom_cut_line).visibility = View.VISIBLE
        }
        val llParent = helper.getView<LinearLayout>(R.id.news_container)
        // For YW and "special", an item with a pdfUrl opens the PDF page, whose URL is the
        // PDF_READ domain template filled with pdfUrl through String.format; other items navigate
        // to a news URL. GG has its own news URL, and every other column opens stockNewsIntent.
        // The three tracking calls below run after any of these branches.
        llParent.click {
            if (this.code == ColumnNewsFragment.ColumnType.YW.code || this.code == "special") {
                if (item.attribute?.pdfUrl.isNullOrEmpty().not()) {
                    val url = DomainUtil.getPageDomain(PageType.PDF_READ)
                    mContext.startActivity(
                        WebViewActivityUtil.createIntent(mContext, WebViewData.Builder(WebDataType.LOAD_FROM_URL, String.format(url, item.attribute?.pdfUrl))
                            .title(ColumnNewsFragment.ColumnType.YW.label)
                            .setSource("find_article")
                            .setSubjectName(ColumnNewsFragment.ColumnType.YW.label)
                            .setSubjectId("xgg.sy.yw")
                            .build()
                        )
                    )
                } else {
                    helper.itemView.context.let { context ->
                        UrlNavigator.navigate(context, NavigationUrls.getNewsUrl(helper.itemView.context, item, ColumnNewsFragment.ColumnType.YW.label, "find_article", "实时要闻", "xgg.sy.yw"))
                    }
                }
            } else if (this.code == ColumnNewsFragment.ColumnType.GG.code) {
                helper.itemView.context.let { context ->
                    UrlNavigator.navigate(context, NavigationUrls.getNewsUrl(helper.itemView.context, item, "文章", "find_gg", "实时要闻", "xgg.sy.yw"))
                }
            } else {
                mContext.startActivity(WebViewActivityUtil.stockNewsIntent(mContext, item, "find_article"))
            }

            sensorTrack("view_article") {
                withParam("news_id", item.newsId)
                withParam("column_name", collectColumnNames(item).toString())
                withParam("column_id", collectColumnCodes(item).toString())
                // The source is colCode itself when it is "IPO_xgzx"; otherwise it is the page
                // name that FindPageMapper gives for code.
                withParam("source", if (colCode == "IPO_xgzx") colCode else FindPageMapper.findPageName(this@ColumnNewsAdapter.code))
            }
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_find_likearticle")
                    .withParam("title", item.title)
                    .withParam("news_id", item.newsId)
                    .withParam("column_name", collectColumnNames(item).toString())
                    .withParam("column_id", collectColumnCodes(item).toString())
                    .withParam("subject_name", "实时资讯")
                    .withParam("subject_id", "xgg.sy.yw")
                    .track()

            // read_time is the click time in epoch milliseconds, sent as a string.
            val map = hashMapOf("read_time" to System.currentTimeMillis().toString(), "article_title" to item.title)
            FinderPointManager.getInstance().track("read_article", map)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    fun addPendingPosition(position: Int) {
        // Positions added before the queued message runs are collected in the same set, and
        // hasMessages makes sure only one message is queued.
        pendingPositions.add(position)
        if (!refreshHandler.hasMessages(1000)) {
            refreshHandler.sendEmptyMessage(1000)
        }
    }

    fun requestHtUpdate() {
        // Follows the same single-message rule as addPendingPosition, so a headline update and
        // grid refreshes can share one flush.
        pendingHtUpdate = true
        if (!refreshHandler.hasMessages(1000)) {
            refreshHandler.sendEmptyMessage(1000)
        }
    }

    /**
     * Gives code in the same module direct access to the pending state and lets it run the flushes
     * synchronously, without the handler.
     */
    companion object {
        internal fun hasPendingHtUpdate(adapter: ColumnNewsAdapter): Boolean = adapter.pendingHtUpdate

        internal fun pendingPositionsOf(adapter: ColumnNewsAdapter): Set<Int> = adapter.pendingPositions

        internal fun flushGridRefresh(adapter: ColumnNewsAdapter) = adapter.refreshPendingGrids()

        internal fun flushHtUpdate(adapter: ColumnNewsAdapter) = adapter.flushHtUpdateIfPending()
    }
}
